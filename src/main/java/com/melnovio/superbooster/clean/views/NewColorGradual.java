/*
 * Keeps three background colors (start, center, end) as float ARGB channels and reports them to a
 * bound callback as packed ints. The constructor loads colors for each risk level from resources
 * and starts at the safe-level colors. setColorByLevel jumps straight to a level's colors. gradual
 * instead moves the current channels toward that level's colors in 35 equal steps on a Timer
 * thread, one step every 35 ms. Both entry points and the timer task lock this instance, so the
 * current arrays, targets, step count and timer are only changed under that lock.
 */
package com.melnovio.superbooster.clean.views;

import android.content.Context;

import com.melnovio.superbooster.clean.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 色彩渐变器:负责处理顶部背景的渐变
 */
public class NewColorGradual {

    /**
     * Levels run from 1 to 3. Both entry points ignore any other value and any repeat of
     * mCurrColorLevel.
     */
    public static final int COLOR_LEVEL_SAFE = 1;   //安全
    public static final int COLOR_LEVEL_RISK = 2;   //存在风险
    public static final int COLOR_LEVEL_DANGER = 3; //危险

    //当前开始颜色(存储:A R G B)
    private float[] mStartColorCur = new float[]{256, 106, 192, 79};  //默认的颜色起点
    /**
     * Target arrays are assigned by reference to the per-level arrays below. They are only read,
     * never written through.
     */
    private float[] mStartColorTo = null;
    //当前中部颜色
    private float[] mCenterColorCur = new float[]{256, 106, 192, 79};
    private float[] mCenterColorTo = null;
    //当前结束颜色
    private float[] mEndColorCurrent = new float[]{256, 0, 0, 0};
    private float[] mEndColorTo = new float[]{256, 0, 0, 0};
    //渐变定时器
    private Timer mGradualTimer = null;
    //当前颜色等级
    private int mCurrColorLevel = COLOR_LEVEL_SAFE;
    //渐变步数
    private int mStep = 0;
    //渐变回调
    private RefreshColorCallBack mColorCallBack = null;

    /**
     * Read only in init, to look up the color resources.
     */
    private final Context mContext;

    /**
     * 颜色渐变回调
     */
    public interface RefreshColorCallBack {
        /**
         * Each argument is a packed ARGB int with alpha 0xFF. During gradual this runs on the
         * Timer thread, not on the caller's thread.
         */
        void refreshColor(int startColor, int centerColor, int endColor);
    }

    public NewColorGradual(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * init fills these per-level colors. If the context or its resources are null they stay all
     * zero, and the current colors also start at zero.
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

    /**
     * Center and end colors are read from the same resource ids as the start color, so all three
     * colors of a level are equal.
     */
    private void init() {
        if (null != mContext && null != mContext.getResources()) {
            mSafeStartColor = color2RGB(mContext.getResources()
                    .getColor(R.color.safe_start));

            mRiskStartColor = color2RGB(mContext.getResources()
                    .getColor(R.color.risk_start));

            mDangerStartColor = color2RGB(mContext.getResources()
                    .getColor(R.color.danger_start));

            mSafeCenterColor = color2RGB(mContext.getResources()
                    .getColor(R.color.safe_start));

            mRiskCenterColor = color2RGB(mContext.getResources()
                    .getColor(R.color.risk_start));

            mDangerCenterColor = color2RGB(mContext.getResources()
                    .getColor(R.color.danger_start));


            mSafeEndColor = color2RGB(mContext.getResources()
                    .getColor(R.color.safe_start));

            mRiskEndColor = color2RGB(mContext.getResources()
                    .getColor(R.color.risk_start));

            mDangerEndColor = color2RGB(mContext.getResources()
                    .getColor(R.color.danger_start));

        }

        // Copied by value so that stepping the current arrays never changes the safe-level table.
        copyColor(mStartColorCur, mSafeStartColor);
        copyColor(mCenterColorCur, mSafeCenterColor);
        copyColor(mEndColorCurrent, mSafeEndColor);

    }

    /**
     * Only setColor reads the callback. With none bound, the colors still change but nothing is
     * notified.
     */
    public void bindCallBack(RefreshColorCallBack callback) {
        this.mColorCallBack = callback;
    }

    /**
     * Shifts and masks each byte out of a packed int, and the mask keeps alpha positive. For
     * example, 0xFF6AC04F gives {255, 106, 192, 79}.
     */
    private float[] color2RGB(int color) {
        float a = (float) ((color >> 24) & 0xFF);
        float r = (float) ((color >> 16) & 0xFF);
        float g = (float) ((color >> 8) & 0xFF);
        float b = (float) ((color) & 0xFF);
        return new float[]{a, r, g, b};
    }

    /**
     * 切换:立即设置色彩(没有渐变动画)
     */
    public synchronized void setColorByLevel(int colorLevel) {
        if (colorLevel == mCurrColorLevel || colorLevel > COLOR_LEVEL_DANGER
                || colorLevel < COLOR_LEVEL_SAFE) {
            return;
        }
        // A running gradual would go on moving the colors set here.
        stopTimer();

        mCurrColorLevel = colorLevel;
        switch (colorLevel) {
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
        }
        //直接修改
        if (null != mStartColorTo) {
            // Copies channel by channel so the current arrays never alias a level table, which a
            // later gradual step would otherwise overwrite.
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

            // Packs and pushes the new colors at once, on the caller's thread.
            setColor();
        }
    }

    /**
     * Copies exactly four channels and does nothing if either array is null.
     */
    private void copyColor(float[] target, float[] source) {
        if (null == target || null == source)
            return;
        System.arraycopy(source, 0, target, 0, 4);
    }

    /**
     * 扫描结束:渐变动画
     */
    public void gradual(int colorLevel) {
        // Uses the same monitor as the synchronized setColorByLevel and the timer task, so a level
        // change cannot interleave with a step.
        synchronized (NewColorGradual.this) {
            // A repeat of the current level, or a value outside 1..3, is ignored, and a running
            // gradual goes on with its targets.
            if (colorLevel == mCurrColorLevel || colorLevel > COLOR_LEVEL_DANGER
                || colorLevel < COLOR_LEVEL_SAFE) {
                return;
            }
            mStartColorTo = null;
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
            }
            if (null != mStartColorTo) {
                // The level is recorded now, so while the animation runs mCurrColorLevel already
                // names the target and a repeated call for it returns early.
                mStep = 0;
                mCurrColorLevel = colorLevel;

                //各个通道的增量(分35步完成)
                maIncrease = (mStartColorTo[0] - mStartColorCur[0]) / 35f;
                // Deltas are measured from the current channels, which may be partway through an
                // earlier gradual, so a redirect starts from where the colors stand. For example,
                // red going from 106 to 0 gives -106/35, about -3.03 per step.
                mrIncrease = (mStartColorTo[1] - mStartColorCur[1]) / 35f;
                mgIncrease = (mStartColorTo[2] - mStartColorCur[2]) / 35f;
                mbIncrease = (mStartColorTo[3] - mStartColorCur[3]) / 35f;

                mCenterAIncrease = (mCenterColorTo[0] - mCenterColorCur[0]) / 35f;
                mCenterRIncrease = (mCenterColorTo[1] - mCenterColorCur[1]) / 35f;
                mCenterGIncrease = (mCenterColorTo[2] - mCenterColorCur[2]) / 35f;
                mCenterBIncrease = (mCenterColorTo[3] - mCenterColorCur[3]) / 35f;

                msdaIncrease = (mEndColorTo[0] - mEndColorCurrent[0]) / 35f;
                msdrIncrease = (mEndColorTo[1] - mEndColorCurrent[1]) / 35f;
                msdgIncrease = (mEndColorTo[2] - mEndColorCurrent[2]) / 35f;
                msdbIncrease = (mEndColorTo[3] - mEndColorCurrent[3]) / 35f;

                //动画处理
                stopTimer();
                // A cancelled java.util.Timer accepts no new tasks, so each gradual cancels the
                // old one and creates a fresh Timer.
                mGradualTimer = new Timer();
                // With delay 0 and period 35 ms, the first step runs at once and the 36th tick
                // comes about 1225 ms later.
                mGradualTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (NewColorGradual.this) {
                            // Ticks 1 to 35 step the channels. Tick 36 copies the exact targets to
                            // remove float rounding, reports them once more, and stops the timer.
                            if (++mStep > 35) {
                                if (null != mStartColorTo) {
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
                                // Timer allows cancelling from inside its own task, and this run
                                // is its last.
                                stopTimer();
                            } else {
                                // Each channel moves by its fixed delta, and getColorCurrent
                                // clamps it so it never passes the target.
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
                }, 0, 35);
            }
        }
    }

    /**
     * 获取当前颜色值(临时颜色值),不超过目标值
     */
    private float getColorCurrent(float colorTo, float colorCurrent, float increase) {
        // Adds one delta and clamps to the target in the delta's direction. For example, current
        // 2, delta -3.03 and target 0 give -1.03, which is clamped to 0.
        float colorNewTemp = colorCurrent + increase;

        // A zero delta takes the lower-bound branch, which leaves the value unchanged when it
        // already equals the target.
        if (increase > 0) {
            if (colorNewTemp > colorTo) {
                colorNewTemp = colorTo;
            }
        } else {
            if (colorNewTemp < colorTo) {
                colorNewTemp = colorTo;
            }
        }
        return colorNewTemp;
    }

    /**
     * Not synchronized itself; every caller holds the instance lock.
     */
    private void stopTimer() {
        if (null != mGradualTimer) {
            mGradualTimer.cancel();
            mGradualTimer = null;
        }
    }

    //各个通道的增量
    private float maIncrease = 0f;
    private float mrIncrease = 0f;
    private float mgIncrease = 0f;
    private float mbIncrease = 0f;

    /**
     * Per-tick deltas for the center color, set once per gradual call and fixed for that run. The
     * groups above and below do the same for the start and end colors.
     */
    private float mCenterAIncrease = 0f;
    private float mCenterRIncrease = 0f;
    private float mCenterGIncrease = 0f;
    private float mCenterBIncrease = 0f;

    private float msdaIncrease = 0f;
    private float msdrIncrease = 0f;
    private float msdgIncrease = 0f;
    private float msdbIncrease = 0f;


    /**
     * Public, so it can also be called directly to re-send the current colors.
     */
    public void setColor() {
        // Alpha is always 0xFF here, whatever the stored alpha channel. Each float channel is
        // truncated, so R 106, G 192 and B 79 pack to 0xFF6AC04F.
        int startColor = (255 << 24);
        startColor += (int) mStartColorCur[1] << 16;
        startColor += (int) mStartColorCur[2] << 8;
        startColor += (int) mStartColorCur[3];

        int centerColor = (255 << 24);
        centerColor += (int) mCenterColorCur[1] << 16;
        centerColor += (int) mCenterColorCur[2] << 8;
        centerColor += (int) mCenterColorCur[3];

        int sdColor = (255 << 24);
        sdColor += (int) mEndColorCurrent[1] << 16;
        sdColor += (int) mEndColorCurrent[2] << 8;
        sdColor += (int) mEndColorCurrent[3];
        if (null != mColorCallBack) {
            mColorCallBack.refreshColor(startColor, centerColor, sdColor);
        }
    }

}
