/*
 * Keeps three colors (start, center, end) as float arrays in a, r, g, b order and reports them
 * through RefreshColorCallBack whenever they change. The constructor loads per-level target colors
 * from resources and starts at the safe set. setColorByLevel jumps to a level's colors at once.
 * gradual steps toward them in 50 increments on a Timer thread every 50 ms. Both entry points and
 * the timer task synchronize on the instance, because they share the current and target arrays,
 * the increments, mStep and the timer. During a gradual the callback therefore runs on the timer
 * thread.
 */
package com.melnovio.superbooster.clean.views;

import android.content.Context;

import com.melnovio.superbooster.clean.R;

import java.util.Timer;
import java.util.TimerTask;

public class ButtonColorGradual {

    public static final int COLOR_LEVEL_SAFE = 1;
    public static final int COLOR_LEVEL_RISK = 2;
    public static final int COLOR_LEVEL_DANGER = 3;

    /**
     * init copies the safe colors over these literals, so they only hold until the constructor
     * finishes; with a null Context, the copied safe arrays keep their new float[4] contents.
     */
    private float[] mStartColorCur = new float[]{256, 106, 192, 79};
    private float[] mStartColorTo = null;
    private float[] mCenterColorCur = new float[]{256, 106, 192, 79};
    private float[] mCenterColorTo = null;
    private float[] mEndColorCurrent = new float[]{256, 0, 0, 0};
    private float[] mEndColorTo = new float[]{256, 0, 0, 0};
    private Timer mGradualTimer = null;
    /**
     * Starts at SAFE, matching the colors init copies; both entry points return early for the
     * current level, so a first request for SAFE does nothing.
     */
    private int mCurrColorLevel = COLOR_LEVEL_SAFE;
    /**
     * Counts timer ticks of the running gradual and is reset to 0 before each one.
     */
    private int mStep = 0;
    private RefreshColorCallBack mColorCallBack = null;

    /**
     * Per-level targets, filled once by init. The To fields point at these arrays directly, while
     * the current arrays only ever receive copies of them.
     */
    private float[] mSafeStartColor = new float[4];
    private float[] mRiskStartColor = new float[4];
    private float[] mDangerStartColor = new float[4];
    private float[] mSafeCenterColor = new float[4];
    private float[] mRiskCenterColor = new float[4];
    private float[] mDangerCenterColor = new float[4];
    private float[] mSafeEndColor = new float[4];
    private float[] mRiskEndColor = new float[4];
    private float[] mDangerEndColor = new float[4];

    private final Context mContext;

    /**
     * Called from setColor on the caller's thread for setColorByLevel, and on the Timer thread
     * during gradual, so an implementation that updates views has to post to the UI thread.
     */
    public interface RefreshColorCallBack {

        void refreshColor(int startColor, int centerColor, int endColor);
    }

    public ButtonColorGradual(Context c) {
        mContext = c;
        init();
    }

    /**
     * Each color is unpacked with color2RGB; when the Context or its resources are null, loading
     * is skipped. The safe set is then copied into the current arrays so they match
     * mCurrColorLevel.
     */
    private void init() {
        if (mContext != null) {
            if (mContext.getResources() != null) {
                mSafeStartColor = color2RGB(mContext.getResources().getColor(R.color.safe_start));
                mRiskStartColor = color2RGB(mContext.getResources().getColor(R.color.risk_start));
                mDangerStartColor = color2RGB(mContext.getResources().getColor(R.color.danger_start));
                mSafeCenterColor = color2RGB(mContext.getResources().getColor(R.color.safe_start));
                mRiskCenterColor = color2RGB(mContext.getResources().getColor(R.color.risk_start));
                mDangerCenterColor = color2RGB(mContext.getResources().getColor(R.color.danger_start));
                mSafeEndColor = color2RGB(mContext.getResources().getColor(R.color.safe_start));
                mRiskEndColor = color2RGB(mContext.getResources().getColor(R.color.risk_start));
                mDangerEndColor = color2RGB(mContext.getResources().getColor(R.color.danger_start));
            }
        }

        copyColor(mStartColorCur, mSafeStartColor);
        copyColor(mCenterColorCur, mSafeCenterColor);
        copyColor(mEndColorCurrent, mSafeEndColor);
    }

    public void bindCallBack(RefreshColorCallBack cb) {

        mColorCallBack = cb;
    }

    /**
     * Shifting and masking with 0xFF drops sign extension, so every component lands in 0..255.
     * Example: 0xFF336699 gives 255, 51, 102, 153.
     */
    private float[] color2RGB(int c) {

        float a = (c >> 24) & 0xFF;
        float r = (c >> 16) & 0xFF;
        float g = (c >> 8) & 0xFF;
        float b = c & 0xFF;
        return new float[]{a, r, g, b};
    }

    /**
     * Levels outside 1..3, or equal to the current one, are ignored. Otherwise targets are chosen,
     * copied into the current arrays and pushed once through setColor, with no animation.
     */
    public synchronized void setColorByLevel(int colorLevel) {

        if ((colorLevel == mCurrColorLevel)
                || (colorLevel > COLOR_LEVEL_DANGER)
                || (colorLevel < COLOR_LEVEL_SAFE)) {

            return;
        }
        // A running gradual would go on moving the colors set here.
        stopTimer();
        mCurrColorLevel = colorLevel;
        switch (mCurrColorLevel) {
            case COLOR_LEVEL_SAFE:
                mStartColorTo = mSafeStartColor;
                mEndColorTo = mSafeEndColor;
                mCenterColorTo = mSafeCenterColor;
                break;
            case COLOR_LEVEL_RISK:
                mStartColorTo = mRiskStartColor;
                mEndColorTo = mRiskEndColor;
                mCenterColorTo = mRiskCenterColor;
                break;
            case COLOR_LEVEL_DANGER:
                mStartColorTo = mDangerStartColor;
                mEndColorTo = mDangerEndColor;
                mCenterColorTo = mDangerCenterColor;
                break;
            default:
                break;
        }

        // Every accepted level assigns a non-null array above, so this copy runs for each call
        // that passes the guard.
        if (mStartColorTo != null) {
            mStartColorCur[0] = mStartColorTo[0];
            mStartColorCur[1] = mStartColorTo[1];
            mStartColorCur[2] = mStartColorTo[2];
            mStartColorCur[3] = mStartColorTo[3];
            mCenterColorCur[0] = mCenterColorTo[0];
            mCenterColorCur[1] = mCenterColorTo[1];
            mCenterColorCur[2] = mCenterColorTo[2];
            mCenterColorCur[3] = mCenterColorTo[3];
            mEndColorCurrent[0] = mEndColorTo[0];
            mEndColorCurrent[1] = mEndColorTo[1];
            mEndColorCurrent[2] = mEndColorTo[2];
            mEndColorCurrent[3] = mEndColorTo[3];
            setColor();
        }

    }

    /**
     * Copies four components from s into d and does nothing when either is null.
     */
    private void copyColor(float[] d, float[] s) {
        if ((d == null) || (s == null)) {
            return;
        }
        System.arraycopy(s, 0, d, 0, 4);
    }

    /**
     * Per-tick start-color increments: one fiftieth of the distance from the current to the target
     * component, fixed when a gradual begins.
     */
    private float maIncrease = 0;
    private float mrIncrease = 0;
    private float mgIncrease = 0;
    private float mbIncrease = 0;

    // center a,r,g,b increase float.
    private float mCenterAIncrease = 0;
    private float mCenterRIncrease = 0;
    private float mCenterGIncrease = 0;
    private float mCenterBIncrease = 0;

    /**
     * Per-tick increments for the end color, computed like those for the start color.
     */
    private float msdaIncrease = 0;
    private float msdrIncrease = 0;
    private float msdgIncrease = 0;
    private float msdbIncrease = 0;

    /**
     * Steps are computed from wherever the colors are now, so a gradual started while another runs
     * continues from the partly blended values. Example: red going from 100 to 200 gives a step of
     * 2.0. mCurrColorLevel changes immediately, so repeating the same level during the animation
     * is ignored.
     */
    public void gradual(int colorLevel) {

        synchronized (this) {
            if ((colorLevel == mCurrColorLevel)
                    || (colorLevel > COLOR_LEVEL_DANGER)
                    || (colorLevel < COLOR_LEVEL_SAFE)) {

                return;
            }
            mStartColorTo = null; // clear to color
            mEndColorTo = null;
            switch (colorLevel) {
                case COLOR_LEVEL_SAFE:
                    mStartColorTo = mSafeStartColor;
                    mEndColorTo = mSafeEndColor;
                    mCenterColorTo = mSafeCenterColor;
                    break;
                case COLOR_LEVEL_RISK:
                    mStartColorTo = mRiskStartColor;
                    mCenterColorTo = mRiskCenterColor;
                    mEndColorTo = mRiskEndColor;
                    break;
                case COLOR_LEVEL_DANGER:
                    mStartColorTo = mDangerStartColor;
                    mCenterColorTo = mDangerCenterColor;
                    mEndColorTo = mDangerEndColor;
                    break;
                default:
                    break;
            }
            if (mStartColorTo != null) {
                mStep = 0;
                mCurrColorLevel = colorLevel;
                maIncrease = (mStartColorTo[0] - mStartColorCur[0]) / 50;
                mrIncrease = (mStartColorTo[1] - mStartColorCur[1]) / 50;
                mgIncrease = (mStartColorTo[2] - mStartColorCur[2]) / 50;
                mbIncrease = (mStartColorTo[3] - mStartColorCur[3]) / 50;

                mCenterAIncrease = (mCenterColorTo[0] - mCenterColorCur[0]) / 50;
                mCenterRIncrease = (mCenterColorTo[1] - mCenterColorCur[1]) / 50;
                mCenterGIncrease = (mCenterColorTo[2] - mCenterColorCur[2]) / 50;
                mCenterBIncrease = (mCenterColorTo[3] - mCenterColorCur[3]) / 50;

                msdaIncrease = (mEndColorTo[0] - mEndColorCurrent[0]) / 50;
                msdrIncrease = (mEndColorTo[1] - mEndColorCurrent[1]) / 50;
                msdgIncrease = (mEndColorTo[2] - mEndColorCurrent[2]) / 50;
                msdbIncrease = (mEndColorTo[3] - mEndColorCurrent[3]) / 50;

                // Any earlier timer is cancelled so two tasks never step the same arrays. With
                // delay 0 and period 50, the first tick runs at once and then one every 50 ms.
                stopTimer();
                mGradualTimer = new Timer();
                mGradualTimer.schedule(new TimerTask() {

                    public void run() {

                        synchronized (ButtonColorGradual.this) {
                            // Ticks 1 to 50 add one increment each. Tick 51 snaps to the exact
                            // targets, removing float rounding, and then cancels the timer from
                            // inside its own task.
                            if (++mStep > 50) {

                                if (mStartColorTo != null) {
                                    mStartColorCur[0] = mStartColorTo[0];
                                    mStartColorCur[1] = mStartColorTo[1];
                                    mStartColorCur[2] = mStartColorTo[2];
                                    mStartColorCur[3] = mStartColorTo[3];
                                    mCenterColorCur[0] = mCenterColorTo[0];
                                    mCenterColorCur[1] = mCenterColorTo[1];
                                    mCenterColorCur[2] = mCenterColorTo[2];
                                    mCenterColorCur[3] = mCenterColorTo[3];
                                    mEndColorCurrent[0] = mEndColorTo[0];
                                    mEndColorCurrent[1] = mEndColorTo[1];
                                    mEndColorCurrent[2] = mEndColorTo[2];
                                    mEndColorCurrent[3] = mEndColorTo[3];
                                    setColor();
                                }

                                stopTimer();
                            } else {

                                mStartColorCur[0] = getColorCurrent(mStartColorTo[0], mStartColorCur[0], maIncrease);
                                mStartColorCur[1] = getColorCurrent(mStartColorTo[1], mStartColorCur[1], mrIncrease);
                                mStartColorCur[2] = getColorCurrent(mStartColorTo[2], mStartColorCur[2], mgIncrease);
                                mStartColorCur[3] = getColorCurrent(mStartColorTo[3], mStartColorCur[3], mbIncrease);
                                mCenterColorCur[0] = getColorCurrent(mCenterColorTo[0], mCenterColorCur[0], mCenterAIncrease);
                                mCenterColorCur[1] = getColorCurrent(mCenterColorTo[1], mCenterColorCur[1], mCenterRIncrease);
                                mCenterColorCur[2] = getColorCurrent(mCenterColorTo[2], mCenterColorCur[2], mCenterGIncrease);
                                mCenterColorCur[3] = getColorCurrent(mCenterColorTo[3], mCenterColorCur[3], mCenterBIncrease);
                                mEndColorCurrent[0] = getColorCurrent(mEndColorTo[0], mEndColorCurrent[0], msdaIncrease);
                                mEndColorCurrent[1] = getColorCurrent(mEndColorTo[1], mEndColorCurrent[1], msdrIncrease);
                                mEndColorCurrent[2] = getColorCurrent(mEndColorTo[2], mEndColorCurrent[2], msdgIncrease);
                                mEndColorCurrent[3] = getColorCurrent(mEndColorTo[3], mEndColorCurrent[3], msdbIncrease);
                                setColor();
                            }
                        }
                    }
                }, 0, 50);
            }
        }
    }

    /**
     * Adds one increment but never passes the target: a positive step is capped at to, and any
     * other step is floored at to. Example: to 200, current 199 and a step of 2 give 200 rather
     * than 201.
     */
    private float getColorCurrent(float to, float current, float increase) {

        float temp = current + increase;
        if (increase > 0) {
            if (temp > to) {
                temp = to;
            }
        } else {
            if (temp < to) {
                temp = to;
            }
        }

        return temp;
    }

    /**
     * Does nothing when no timer is set; nulling the field lets gradual test it and create a fresh
     * Timer.
     */
    private void stopTimer() {

        if (mGradualTimer != null) {
            mGradualTimer.cancel();
            mGradualTimer = null;
        }
    }

    /**
     * Alpha is always 255 and the a component is ignored; floats are truncated toward zero.
     * Example: r 51.9, g 102, b 153 become 0xFF336699. Without a bound callback, nothing is
     * reported.
     */
    public void setColor() {

        // 255 << 24 sets the sign bit, giving a negative int. Adding the components instead of
        // OR-ing works while each stays in 0..255, so none spills into the next byte.
        int startColor = (255 << 24);
        startColor = startColor + ((int) mStartColorCur[1] << 16);
        startColor = startColor + ((int) mStartColorCur[2] << 8);
        startColor = startColor + (int) mStartColorCur[3];
        int centerColor = (255 << 24);
        centerColor = centerColor + ((int) mCenterColorCur[1] << 16);
        centerColor = centerColor + ((int) mCenterColorCur[2] << 8);
        centerColor = centerColor + (int) mCenterColorCur[3];
        int endColor = (255 << 24);
        endColor = endColor + ((int) mEndColorCurrent[1] << 16);
        endColor = endColor + ((int) mEndColorCurrent[2] << 8);
        endColor = endColor + (int) mEndColorCurrent[3];
        if (mColorCallBack != null) {
            mColorCallBack.refreshColor(startColor, centerColor, endColor);
        }
    }
}
