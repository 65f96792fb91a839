/*
 * Animates two filled, overlapping waves in different colours that drift sideways inside the view.
 * Each PathInfo keeps nine key points spanning two wavelengths, one view-width long each, starting
 * one width to the left of the view, and builds a closed path of quadratic curves shifted by a
 * moving offset. onLayout captures the size once and builds both paths, the second offset by a
 * third of the width so the waves are out of phase. onDraw paints both and schedules a handler
 * message; the message advances both offsets and invalidates, which draws again and schedules the
 * next step.
 */
package com.melnovio.booster.master.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.melnovio.boost.clean.commonutils.DimentionUtils;
import com.melnovio.booster.master.R;

import java.util.ArrayList;
import java.util.List;

public class WaveView extends View {

    /**
     * Delay in milliseconds between wave steps, about eight steps per second.
     */
    private int FRESH_RATE = 120;

    private boolean isMeasure = false;

    private int mViewHeight;

    private int mViewWidth;

    private int SPEED;

    private PathInfo mPathInfo;

    private PathInfo mSecondPathInfo;

    //-----------------------------初始化相关-------------------------------

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // Both waves move by 5 dp per step, so the offset moves the same physical distance on any
        // density.
        SPEED = DimentionUtils.dp2px(this.getContext(),5.0f);
        mPathInfo = new PathInfo();
        mPathInfo.setSpeed(SPEED);
        mPathInfo.setWaveColor(getResources().getColor(R.color.first_wave));
        mSecondPathInfo = new PathInfo();
        mSecondPathInfo.setSpeed(SPEED);
        mSecondPathInfo.setWaveColor(getResources().getColor(R.color.second_wave));
    }



    /**
     * Each message advances both waves one step; messages come only from onDraw.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            moveWave();
        }
    };

    // 波形移动，每次调整波形左上角的x坐标使波形移动
    private void moveWave() {
        mPathInfo.moveWave();
        mSecondPathInfo.moveWave();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // mViewHeight must be set before setWaveSize, because initPoints reads it; only the first
        // layout is captured, and later layouts keep that size.
        if(!isMeasure) {
            mViewHeight = this.getMeasuredHeight();
            mViewWidth = this.getMeasuredWidth();
            mPathInfo.setWaveSize(mViewWidth,mViewHeight);
            mSecondPathInfo.setWaveSize(mViewWidth,mViewHeight);
            // Starting the second wave a third of a width ahead keeps its crests from lining up
            // with the first wave.
            mSecondPathInfo.setLeftWaveMoveLength(mViewWidth/3);
            isMeasure = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mSecondPathInfo.draw(canvas);
        mPathInfo.draw(canvas);
        // Each frame schedules the next move, and moveWave invalidates, so the animation keeps
        // itself running. An extra draw replaces the pending move instead of adding a chain.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0,FRESH_RATE);
    }


    private final class PathInfo {

        // 波形画在视图的外侧
        private List<Point> mPoints;//波形的关键点

        /**
         * Subtracted from every curve point's y, lifting the wave without touching the bottom edge
         * of the filled shape.
         */
        private int mLevelHeight;//波形的垂直偏移

        private Path mPath;

        private Paint mPaint;

        private int mSpeed = 10;

        private int mWaveLength;//波形的横线长度

        private int mLeftWaveMoveLength;//左边波形移动的位置

        private int mWaveHeight;//波形的高度

        /**
         * This constructor leaves the points, path and paint unset; setWaveColor and setWaveSize
         * must run before moveWave or draw.
         */
        public PathInfo(){

        }

        public PathInfo(int speed,int waveLength,int waveHeight,int mWaveColor) {
            mSpeed = speed;
            mWaveLength = waveLength;
            mWaveHeight = waveHeight;
            initPaint(mWaveColor);
            initPoints();
            initPath();
        }

        public void setSpeed(int speed) {
            mSpeed = speed;
        }

        /**
         * Points and path are rebuilt only when the size actually changes, so repeated calls with
         * the same size keep the current path.
         */
        public void setWaveSize(int waveLength,int waveHeight) {
            if(mWaveHeight!=waveHeight || mWaveLength!=waveLength){
                mWaveHeight = waveHeight;
                mWaveLength = waveLength;
                initPoints();
                initPath();
            }
        }

        /**
         * Creates the paint on first use so a colour can be set before any size is known.
         */
        public void setWaveColor(int waveColor) {
            if(mPaint == null){
                initPaint(waveColor);
            }else{
                mPaint.setColor(waveColor);
            }
        }

        public void setLeftWaveMoveLength(int leftWaveMoveLength) {
            mLeftWaveMoveLength = leftWaveMoveLength;
        }

        // 画笔初始化
        private void initPaint(int mWaveColor) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setColor(mWaveColor);
        }

        // 九个坐标点设定
        private void initPoints() {
            mPoints = new ArrayList<>();
            // Example for a 400×200 view: y runs 100, 200, 100, 0, 100, 200, 100, 0, 100,
            // alternating mid, bottom, mid and top.
            for (int i = 0; i < 9; i++) {
                int y = 0;
                switch (i%4){
                    case 0:
                        y = mViewHeight/2;
                        break;
                    case 1:
                        y = mViewHeight;
                        break;
                    case 2:
                        y = mViewHeight/2;
                        break;
                    case 3:
                        y = 0;
                        break;
                }
                // x steps a quarter wavelength from -L to +L; for L = 400 that is -400, -300, …
                // 400.
                Point point = new Point(-mWaveLength+mWaveLength*i/4,y);
                mPoints.add(point);
            }
        }

        private void initPath() {
            mPath = new Path();
            setPath();
        }

        public void moveWave() {
            mLeftWaveMoveLength += mSpeed;
            // Wrapping to 0 at one wavelength is seamless because the shape repeats every
            // wavelength, and an offset below L keeps the path covering 0..L.
            if (mLeftWaveMoveLength >= mWaveLength) {
                mLeftWaveMoveLength = 0;
            }
            setPath();
        }

        // 为波形设定path
        private void setPath() {
            mPath.reset();
            int i = 0;
            mPath.moveTo(mPoints.get(0).x + mLeftWaveMoveLength, mPoints.get(0).y - mLevelHeight);
            // Each pass takes an odd point as the control and the next even point as the end,
            // giving four curves, one dipping down and one bulging up per wavelength.
            for (; i < mPoints.size() - 2; i += 2) {
                mPath.quadTo(mPoints.get(i + 1).x + mLeftWaveMoveLength, mPoints.get(i + 1).y - mLevelHeight, mPoints.get(i + 2).x + mLeftWaveMoveLength, mPoints.get(i + 2).y - mLevelHeight);
            }
            // After the loop i is 8, the last point; the two lines drop to the view's bottom and
            // run back left so closing fills the area under the wave.
            mPath.lineTo(mPoints.get(i).x + mLeftWaveMoveLength, mViewHeight);
            mPath.lineTo(mPoints.get(0).x + mLeftWaveMoveLength, mViewHeight);
            mPath.close();
        }

        public void draw(Canvas canvas) {
            canvas.drawPath(mPath,mPaint);
        }
    }
}
