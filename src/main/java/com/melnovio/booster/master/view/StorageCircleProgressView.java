/*
 * Draws a ring gauge: a pale full-circle track, a coloured arc sweeping counter-clockwise from
 * twelve o'clock in proportion to mProgress/mMaxProgress, a centred percentage, an optional hint
 * line above it and an optional "used/total" line below it. setProgress takes a percentage, picks
 * the arc colour and step delay from its band, and stores it on a 0–500 scale, either at once or
 * through a background thread that overshoots and settles back. Every text and stroke size is
 * derived from the view's height or the screen width. Hint, used and total text only reach the
 * screen on the next redraw.
 */
package com.melnovio.booster.master.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.melnovio.boost.clean.commonutils.DimentionUtils;

public class StorageCircleProgressView extends View {

    private static final String TAG = "CircleProgressBar";

    private final Context mContext;
    /**
     * The rectangle and paint are reused by every onDraw, which resets colour, style, stroke and
     * text size before each shape it draws.
     */
    private final RectF mRectF;
    private final Paint mPaint;

    /**
     * setProgress multiplies a percentage by 5, so with this default of 500 a percentage of 100
     * fills the ring.
     */
    private int mMaxProgress = 500;
    private int mProgress = 150;//main progress
    private int mCircleLineStrokeWidth = 12;

    private String mTxtHint1;
    private String mTxtHint2;
    private String mUsed;

    private String mTotal;

    private final int mTxtStrokeWidth = 2;

    public StorageCircleProgressView(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Example: a 1080 px screen gives 12 and a 1000 px screen gives 11, bumped to 12; an even
        // width makes the half-stroke inset below an exact integer.
        mCircleLineStrokeWidth= DimentionUtils.getScreenWidth(context)/90;
        if (mCircleLineStrokeWidth%2!=0){
            mCircleLineStrokeWidth+=1;
        }
        mContext = context;
        mRectF = new RectF();
        mPaint = new Paint();

    }

    /* (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        int width = this.getWidth();
        int height = this.getHeight();

        // Only the smaller side is used, so the ring stays circular and anchors at the top-left
        // corner of a non-square view.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }


        mPaint.setAntiAlias(true);
        canvas.drawColor(Color.TRANSPARENT);

        // Insetting by half the stroke keeps the thick arc inside the view; otherwise half of it
        // would be clipped at the edges.
        mRectF.left = mCircleLineStrokeWidth / 2;
        mRectF.top = mCircleLineStrokeWidth / 2;
        mRectF.right = width - mCircleLineStrokeWidth / 2;
        mRectF.bottom = height - mCircleLineStrokeWidth / 2;

        mPaint.setColor(Color.parseColor("#E4EAFA"));

        // 画进度圆弧 Arc
        mPaint.setStrokeWidth(mCircleLineStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        // The full 360° track is drawn first so the progress arc paints over it.
        canvas.drawArc(mRectF, -90, 360, false, mPaint);

        mPaint.setColor(Color.parseColor(mCircleColor));

        mPaint.setStrokeCap(Paint.Cap.ROUND); //Set the cap's mode
        // Example: 150/500 gives 0.3, a sweep of -108°; the negative sweep runs counter-clockwise
        // from the top.
        float angle = mProgress / (float) mMaxProgress;
        canvas.drawArc(mRectF, -90, -(360 * angle), false, mPaint);

        mPaint.setColor(Color.parseColor("#45527A"));

        // 画进度百分比
        String percent = (mProgress*100) / mMaxProgress+"%";
        // The percentage is integer division, so 150*100/500 shows "30%" and fractions are
        // dropped; the font is about 27% of the height, 108 px on a 400 px view.
        int PERCENT_SIZE = (int) (height / 3.7);
        int per_width;

        mPaint.setStrokeWidth(mTxtStrokeWidth);
        mPaint.setTextSize(PERCENT_SIZE);
        per_width = (int) mPaint.measureText(percent, 0, percent.length());
        mPaint.setStyle(Paint.Style.FILL);
        // Subtracting half the measured width centres the text horizontally; adding a quarter of
        // the font size lowers the baseline so the digits sit roughly on the vertical centre.
        canvas.drawText(percent, width / 2 - per_width / 2, height / 2 + PERCENT_SIZE / 4, mPaint);

        if (!TextUtils.isEmpty(mTxtHint1)) {
            mPaint.setStrokeWidth(mTxtStrokeWidth);

            String txtProgress = mTxtHint1;
            // TEXT_SIZE only shifts the baseline; the font itself is height/11, and the line sits
            // near the top quarter.
            int TEXT_SIZE = height / 8;
            mPaint.setTextSize(height / 11);
            per_width = (int) mPaint.measureText(txtProgress, 0, txtProgress.length());
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(txtProgress, width / 2 - per_width / 2, height / 4 + TEXT_SIZE / 8, mPaint);
        }




        if (!TextUtils.isEmpty(mUsed)&&!TextUtils.isEmpty(mTotal)) {
            mPaint.setStrokeWidth(mTxtStrokeWidth);
            // The combined string is measured only to centre the pair; mUsed and "/"+mTotal are
            // then drawn separately in two colours, the second offset by the width of the first.
            String txtProgress2 = mUsed + "/" + mTotal;
            int TEXT_SIZE2 = height / 12;
            mPaint.setTextSize(height / 15);
            mPaint.setStyle(Paint.Style.FILL);
            per_width = (int) mPaint.measureText(txtProgress2, 0, txtProgress2.length());
            int used_width=(int)mPaint.measureText(mUsed,0,mUsed.length());
            mPaint.setColor(Color.parseColor("#6081E5"));
            canvas.drawText(mUsed, width / 2 - per_width / 2, height * 3 / 4 + TEXT_SIZE2 / 2, mPaint);
            mPaint.setColor(Color.parseColor("#9CA3B8"));
            canvas.drawText("/"+mTotal, width / 2 - per_width / 2+used_width, height * 3 / 4 + TEXT_SIZE2 / 2, mPaint);
        }
    }

    /**
     * get max progress value
     * @return
     */
    public int getMaxProgress() {
        return mMaxProgress;
    }

    /**
     * set max progress value
     * @param maxProgress: max progress
     */
    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
    }

    /**
     * Takes a value already on the 0–mMaxProgress scale, unlike setProgress, and uses
     * postInvalidate so it can be called from any thread.
     */
    public void setProgressNotInUiThread(int progress) {
        this.mProgress = progress;
        this.postInvalidate();
    }

    /**
     * The green used until setProgress chooses a colour band.
     */
    private String mCircleColor = "#00C758";

    // Counts the animated calls; an animation whose turn comes after a later call is skipped.
    private volatile int mAnimationRun;

    public void setProgress(int progress, boolean isAnim) {

        int i;

        // Below 30 the arc is green with 6 ms steps, 30–59 green with 4 ms, 60–79 orange with 2
        // ms, and 80 and up red with 1 ms, so higher values animate faster per step.
        if (progress < 60) {
            mCircleColor = "#00C758";
            if(progress < 30) {
                i = 6;
            } else {
                i = 4;
            }
        } else if (progress >= 60 && progress < 80) {
            mCircleColor = "#FFA71A";
            i = 2;
        } else {
            mCircleColor = "#FF664D";
            i = 1;

        }

        // Copied to a final local so the anonymous thread can read it.
        final int iFinal = i;
        if (isAnim) {
            final int run = ++mAnimationRun;
            new Thread() {
                @Override
                public void run() {

                    super.run();
                    // One animation at a time, and one that a later call has overtaken is
                    // skipped, so the gauge ends on the last target set.
                    synchronized (StorageCircleProgressView.this) {
                        if (run != mAnimationRun) {
                            return;
                        }
                        // The climb targets 10% above the goal: for progress 50 it counts 0 to 274
                        // at the band's delay, then steps back down toward 250.
                        int tmpProgress = 0;

                        //动画先多增长 10% 再回落到目标值，这里的 0.1 可以自由变化
                        int tempProgress = (int) ((progress + (progress * 0.1)) * 5);

                        // The climb also stops once it passes mMaxProgress, so a target above the
                        // scale cannot keep it climbing.
                        while (tmpProgress < tempProgress && tmpProgress <= mMaxProgress) {
                            try {
                                mProgress = tmpProgress;
                                postInvalidate();
                                tmpProgress++;
                                Thread.sleep(iFinal);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // The way down sleeps 2 ms longer per step than the climb, so the
                        // settle-back is slower than the rise.
                        while (tmpProgress > progress * 5) {
                            try {
                                mProgress = tmpProgress;
                                postInvalidate();
                                tmpProgress--;
                                Thread.sleep(iFinal + 2);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // The loops stop one step off the target, or never start for 0 and 1.
                        mProgress = progress * 5;
                        postInvalidate();
                    }
                }
            }.start();
        } else {
            // invalidate here must run on the UI thread, unlike the animated path, which redraws
            // through postInvalidate.
            mProgress = progress * 5;
            invalidate();
        }
    }

    public String getmTxtHint1() {
        return mTxtHint1;
    }

    /**
     * None of these text setters redraw; the new text appears on the next onDraw.
     */
    public void setmTxtHint1(String mTxtHint1) {
        this.mTxtHint1 = mTxtHint1;
    }

    public String getmTxtHint2() {
        return mTxtHint2;
    }

    public void setmTxtHint2(String mTxtHint2) {
        this.mTxtHint2 = mTxtHint2;
    }


    public void setUsed(String mUsed) {
        this.mUsed = mUsed;
    }

    public void setTotal(String mTotal) {
        this.mTotal = mTotal;
    }
}
