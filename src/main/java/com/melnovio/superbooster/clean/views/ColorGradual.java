/*
 * Animates two opaque colors, a main color and a shading color, toward preset levels and reports
 * each step through a bound callback. The constructor loads the target colors for each level from
 * resources, or uses built-in values when there are none, and starts at the safe level. gradual
 * starts a Timer that moves every channel a fiftieth of its distance toward the target every 50 ms
 * and then snaps to the target. setColorByLevel jumps there at once. Both paths pack the channels
 * in setColor and pass them to the callback, so bind the callback first or the changes go
 * unreported.
 */
package com.melnovio.superbooster.clean.views;

import android.content.Context;

import com.melnovio.superbooster.clean.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 颜色渐变
 *
 */
public class ColorGradual {
    /**
     * Current channels, laid out as {slot 0, red, green, blue}. setColor never reads slot 0. init
     * overwrites these values with the safe color.
     */
    private float[] mColorCurrent = {256, 106, 192, 79};
    /**
     * Target of the running or last transition. It is null until a level is chosen, and gradual
     * resets it to null before choosing again.
     */
    private float[] mColorTo = null;
    private float[] mShadingColorCurrent = {256, 0, 0, 0};
    private float[] mShadingColorTo = {256, 0, 0, 0};
    private Timer mGradualTimer = null;

    public static final int COLOR_LEVEL_DANGER = 3;// 危险
    public static final int COLOR_LEVEL_RISK = 2;// 风险
    public static final int COLOR_LEVEL_SAFE = 1;// 安全
    public static final int COLOR_LEVEL_DEEP_SAFE = 4;// 深度安全
    public static final int COLOR_LEVEL_DEEP_DANGER = 5;// 深度危险

    /**
     * Starts at SAFE, so a first call to gradual or setColorByLevel with SAFE does nothing.
     */
    private int mCurrColorLevel = COLOR_LEVEL_SAFE;// 当前安全等级
    /**
     * Counts the timer ticks of the current transition. gradual resets it to 0.
     */
    private int mStep = 0;// 梯度步位移梯度渐变位移

    /**
     * 色彩回调函数
     */
    public interface RefreshColorCallBack {
        /**
         * Both values are packed 0xAARRGGBB ints with alpha 0xFF. When gradual drives the change,
         * this runs on the Timer's thread, not the UI thread.
         */
        void refreshColor(int color,  int shadingColor);
    }

    private RefreshColorCallBack mColorCallBack = null;

    public ColorGradual(Context mMainContext) {
        mContext = mMainContext;
        init();
    }

    /**
     * 绑定接口回调函数
     */
    public void bindCallBack(RefreshColorCallBack callBack) {
        this.mColorCallBack = callBack;
    }

    /**
     * 将颜色值转化为ARGB形式
     */
    private float[] color2RGB(int clr) {
        float[] rgb = new float[4];
        rgb[0] = (clr >> 32) & 0xff;
        // Red, green and blue go to slots 1 to 3, which are the slots setColor reads.
        rgb[1] = (clr >> 16) & 0xff;
        rgb[2] = (clr >> 8) & 0xff;
        rgb[3] = clr & 0xff;
        return rgb;
    }

    /**
     * Jumps to a level with no animation and reports it once. Only levels 1 to 3 pass the range
     * check, and a level equal to the current one is ignored. It does not cancel a Timer started
     * by gradual.
     */
    public void setColorByLevel(int level) {
        if ((level != mCurrColorLevel) && (level <= COLOR_LEVEL_DANGER) && (level >= COLOR_LEVEL_SAFE)) {
            mCurrColorLevel = level;

            switch (level) {
                case COLOR_LEVEL_SAFE:
                    mColorTo = mColorSafe;
                    mShadingColorTo = mShadingColorSafe;
                    break;
                case COLOR_LEVEL_RISK:
                    mColorTo = mColorRisk;
                    mShadingColorTo = mShadingColorRisk;
                    break;
                case COLOR_LEVEL_DANGER:
                    mColorTo = mColorDanger;
                    mShadingColorTo = mShadingColorDanger;
                    break;
                case COLOR_LEVEL_DEEP_SAFE:
                    mColorTo = mColorDeepSafe;
                    break;
                case COLOR_LEVEL_DEEP_DANGER:
                    mColorTo = mColorDeepDanger;
                    break;
            }

            // Copies the target into the current arrays in place, so a later gradual call starts
            // from these values.
            if (null != mColorTo) {
                mColorCurrent[0] = mColorTo[0];
                mColorCurrent[1] = mColorTo[1];
                mColorCurrent[2] = mColorTo[2];
                mColorCurrent[3] = mColorTo[3];
                mShadingColorCurrent[0] = mShadingColorTo[0];
                mShadingColorCurrent[1] = mShadingColorTo[1];
                mShadingColorCurrent[2] = mShadingColorTo[2];
                mShadingColorCurrent[3] = mShadingColorTo[3];

                setColor();
            }
        }
    }

    /**
     * 两个色彩颜色值复制
     */
    private void copyColor(float[] nDest, float[] nSource) {
        // Copies exactly four channels. If either array is null, nothing is copied.
        if (null != nDest && null != nSource) {
            System.arraycopy(nSource, 0, nDest, 0, 4);
        }
    }

    /**
     * 颜色的渐变
     */
    public synchronized void gradual(int nLevel) {
        if ((nLevel != mCurrColorLevel) && (nLevel <= COLOR_LEVEL_DEEP_DANGER) && (nLevel >= COLOR_LEVEL_SAFE)) {
            mColorTo = null;
            mShadingColorTo = null;
            switch (nLevel) {
                case COLOR_LEVEL_SAFE:
                    mColorTo = mColorSafe;
                    mShadingColorTo = mShadingColorSafe;
                    break;
                case COLOR_LEVEL_RISK:
                    mColorTo = mColorRisk;
                    mShadingColorTo = mShadingColorRisk;
                    break;
                case COLOR_LEVEL_DANGER:
                    mColorTo = mColorDanger;
                    mShadingColorTo = mShadingColorDanger;
                    break;
                case COLOR_LEVEL_DEEP_SAFE:
                    mColorTo = mColorDeepSafe;
                    mShadingColorTo = mShadingColorSafe;
                    break;
                case COLOR_LEVEL_DEEP_DANGER:
                    mColorTo = mColorDeepDanger;
                    mShadingColorTo = mShadingColorDanger;
                    break;
            }
            if (null != mColorTo) {
                mStep = 0;
                mCurrColorLevel = nLevel;

                // Each channel's per-tick increment is a fiftieth of its distance to the target.
                // Example: red moving from 106 to 255 gives (255 - 106) / 50 = 2.98 per tick.
                final int number = 50;
                maIncrease = (mColorTo[0] - mColorCurrent[0]) / number;
                mrIncrease = (mColorTo[1] - mColorCurrent[1]) / number;
                mgIncrease = (mColorTo[2] - mColorCurrent[2]) / number;
                mbIncrease = (mColorTo[3] - mColorCurrent[3]) / number;
                msdaIncrease = (mShadingColorTo[0] - mShadingColorCurrent[0]) / number;
                msdrIncrease = (mShadingColorTo[1] - mShadingColorCurrent[1]) / number;
                msdgIncrease = (mShadingColorTo[2] - mShadingColorCurrent[2]) / number;
                msdbIncrease = (mShadingColorTo[3] - mShadingColorCurrent[3]) / number;

                // Cancels any earlier transition, so only one Timer writes to the current arrays.
                stopTimer();
                mGradualTimer = new Timer();
                // The first run is immediate, then one every 50 ms. Ticks 1 to 50 step the
                // channels and tick 51 snaps to the target and stops, so a transition lasts about
                // 2.5 seconds.
                mGradualTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Locks the same monitor as gradual, so a new gradual call cannot
                        // recompute the increments in the middle of a tick.
                        synchronized (ColorGradual.this) {
                            mStep++;
                            // Float steps can stop short of the target, so this last tick copies
                            // the exact target values before cancelling.
                            if (mStep > 50) {
                                if (null != mColorTo) {
                                    mColorCurrent[0] = mColorTo[0];
                                    mColorCurrent[1] = mColorTo[1];
                                    mColorCurrent[2] = mColorTo[2];
                                    mColorCurrent[3] = mColorTo[3];
                                    mShadingColorCurrent[0] = mShadingColorTo[0];
                                    mShadingColorCurrent[1] = mShadingColorTo[1];
                                    mShadingColorCurrent[2] = mShadingColorTo[2];
                                    mShadingColorCurrent[3] = mShadingColorTo[3];

                                    setColor();
                                }
                                // java.util.Timer allows cancelling from inside its own task. No
                                // further ticks run after this.
                                stopTimer();
                            } else {
                                mColorCurrent[0] = getColorCurrent(mColorTo[0], mColorCurrent[0], maIncrease);
                                mColorCurrent[1] = getColorCurrent(mColorTo[1], mColorCurrent[1], mrIncrease);
                                mColorCurrent[2] = getColorCurrent(mColorTo[2], mColorCurrent[2], mgIncrease);
                                mColorCurrent[3] = getColorCurrent(mColorTo[3], mColorCurrent[3], mbIncrease);
                                mShadingColorCurrent[0] = getColorCurrent(mShadingColorTo[0], mShadingColorCurrent[0], msdaIncrease);
                                mShadingColorCurrent[1] = getColorCurrent(mShadingColorTo[1], mShadingColorCurrent[1], msdrIncrease);
                                mShadingColorCurrent[2] = getColorCurrent(mShadingColorTo[2], mShadingColorCurrent[2], msdgIncrease);
                                mShadingColorCurrent[3] = getColorCurrent(mShadingColorTo[3], mShadingColorCurrent[3], msdbIncrease);

                                setColor();
                            }
                        }
                    }
                }, 0, 50);
            }
        }
    }

    /**
     * Adds one increment and clamps the result at the target in the direction of travel. Example:
     * moving to 255 from 253.5 with +2.98 gives 256.48, which is clamped to 255. A zero increment
     * takes the else branch, which holds the value or raises it to nTo if it is below.
     */
    private float getColorCurrent(float nTo, float nCurrent, float nIncrease) {
        float nReturn = nCurrent + nIncrease;
        if (nIncrease > 0) {
            if (nReturn > nTo) {
                nReturn = nTo;
            }
        } else if (nReturn < nTo) {
            nReturn = nTo;
        }
        return nReturn;
    }

    /**
     * 停止Timer
     */
    private void stopTimer() {
        // Nulling the field lets the next gradual call tell that no Timer is running.
        if (null != mGradualTimer) {
            mGradualTimer.cancel();
            mGradualTimer = null;
        }
    }

    /**
     * 设置颜色值
     */
    public void setColor() {

        // Alpha 0xFF, so the output is always opaque. Channels are truncated to int and must stay
        // within 0..255, otherwise += carries into the next channel.
        int color = 0xFF000000;
        // Example: channels 106, 192 and 79 pack to 0xFF6AC04F.
        color += ((int) mColorCurrent[1]) << 16; // red
        color += ((int) mColorCurrent[2]) << 8; // green
        color += (int) mColorCurrent[3]; // blue


        int shadingColor = 0xFF000000;
        shadingColor += ((int) mShadingColorCurrent[1]) << 16; // red
        shadingColor += ((int) mShadingColorCurrent[2]) << 8; // green
        shadingColor += (int) mShadingColorCurrent[3]; // blue
        // With no bound callback, the packed colors are discarded.
        if (null != mColorCallBack) {
            mColorCallBack.refreshColor(color,shadingColor);
        }
    }

    //安全
    private float[] mColorSafe = new float[4];
    //风险
    private float[] mColorRisk = new float[4];
    //危险
    private float[] mColorDanger = new float[4];
    //深度安全
    private float[] mColorDeepSafe = new float[4];
    //深度危险
    private float[] mColorDeepDanger = new float[4];

    /**
     * Stays all zeros when resources are unavailable, as do the risk and danger shading targets,
     * which gives a black shading color.
     */
    private float[] mShadingColorSafe = new float[4];
    //风险
    private float[] mShadingColorRisk = new float[4];
    //危险
    private float[] mShadingColorDanger = new float[4];

    /**
     * Per-tick increments for the main color channels. gradual sets them and the timer task reads
     * them.
     */
    private float maIncrease = 0;
    private float mrIncrease = 0;
    private float mgIncrease = 0;
    private float mbIncrease = 0;

    /**
     * Per-tick increments for the shading color channels, set and read the same way.
     */
    private float msdaIncrease = 0;
    private float msdrIncrease = 0;
    private float msdgIncrease = 0;
    private float msdbIncrease = 0;


    /**
     * Read only by init. A null context selects the built-in fallback colors.
     */
    private final Context mContext;

    /**
     * Deep safe loads the same resource as safe, and deep danger the same as danger, so with
     * resources those levels look the same as their plain ones.
     */
    private void init() {
        if (null != mContext && null != mContext.getResources()) {
            mColorSafe = this.color2RGB(mContext.getResources().getColor(R.color.safe_start));
            mColorRisk = this.color2RGB(mContext.getResources().getColor(R.color.risk_start));
            mColorDanger = this.color2RGB(mContext.getResources().getColor(R.color.danger_start));

            mColorDeepSafe = this.color2RGB(mContext.getResources().getColor(R.color.safe_start));
            mColorDeepDanger = this.color2RGB(mContext.getResources().getColor(R.color.danger_start));

            mShadingColorSafe = this.color2RGB(mContext.getResources().getColor(R.color.safe_start));
            mShadingColorRisk = this.color2RGB(mContext.getResources().getColor(R.color.risk_start));
            mShadingColorDanger = this.color2RGB(mContext.getResources().getColor(R.color.danger_start));

        } else {
            // Built-in values used when no resources are available. Slot 0 is never read.
            mColorSafe = new float[]{256, 106, 192, 79};
            mColorRisk = new float[]{256, 255, 150, 10};
            mColorDanger = new float[]{256, 190, 55, 55};

            mColorDeepSafe = new float[]{256, 36, 148, 200};
            mColorDeepDanger = new float[]{256, 180, 41, 43};
        }
        // Starts from the safe color without reporting it. Nothing reaches the callback until a
        // level changes.
        copyColor(mColorCurrent, mColorSafe);
        copyColor(mShadingColorCurrent, mShadingColorSafe);
    }
 }
