/*
 * A spinner ImageView that redraws itself every 10 ms for as long as it is drawn. Each frame draws
 * a 350-degree arc with a transparent-to-white sweep gradient turned to startAngle, then a solid
 * inner disc, then a bitmap and a white dot at the arc's leading end. startAngle advances by
 * angleRange each frame, and ProgressView changes that step through changeRotateSpeed. Sizes and
 * centre come from onSizeChanged and stay zero until the first layout.
 */
package com.melnovio.superbooster.battery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;

import com.melnovio.boost.clean.commonutils.DimentionUtils;
import com.melnovio.superbooster.battery.R;

public class RoundCircleView extends AppCompatImageView {

    private static final String TAG = "RoundCircleView";


    private int mCenterX;
    private int mCenterY;

    private float mCircleR;

    private Paint mProgressPaint;
    private Paint mSolidCirclePaint;

    /**
     * Rotation in degrees, kept in the range 0..359 by the wrap in onDraw.
     */
    private int startAngle = 1;
    /**
     * Degrees added to startAngle per frame.
     */
    private int angleRange = 1;

    private float mSolidCircleR;

    private  int mTotalWidth;
    private  int mTotalHeight;

    private   Paint mBitmapPaint;
    private  Matrix mMatrix ;
    /**
     * pos and tan are reused every frame and filled by getPosTan.
     */
    private float[] pos;//位置记录
    private float[] tan ;
    private Bitmap mLittleBitmap;

    /**
     * Extra inset added to the stroke width on every side of the arc's rectangle.
     */
    private float interval;

    private Context mContext;

    public RoundCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        interval = DimentionUtils.px2dp(mContext, 50);
        initPaint();
        initBitmap();
    }

    public RoundCircleView(Context context) {
        this(context, null);
    }

    public RoundCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initBitmap() {
        mMatrix = new Matrix();
        pos = new float[2];
        tan = new float[2];
        // Converted to a bitmap once and drawn every frame.
        mLittleBitmap = drawableToBitmap(getResources().getDrawable(R.drawable.white_round));

        Log.i(TAG, "drawableToBitmap: w : = " + mLittleBitmap.getWidth() + " --- h : = " + mLittleBitmap.getHeight());
    }

    private Bitmap drawableToBitmap(Drawable drawable) {


        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();


        // createBitmap throws if the drawable reports a non-positive intrinsic width or height.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void initPaint() {
        // The 2dp stroke width is also part of the arc inset, so the stroke stays inside the view.
        mCircleR = DimentionUtils.dp2px(mContext, 2);
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setDither(true);
        mProgressPaint.setFilterBitmap(true);

        mProgressPaint.setColor(Color.WHITE);
        mProgressPaint.setStyle(Paint.Style.STROKE);

        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setStrokeWidth(mCircleR);

        mProgressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));


        mSolidCircleR = DimentionUtils.dp2px(mContext, 5);
        mSolidCirclePaint = new Paint();

        mSolidCirclePaint.setAntiAlias(true);
        mSolidCirclePaint.setDither(true);
        mSolidCirclePaint.setColor(Color.WHITE);
        mSolidCirclePaint.setStrokeCap(Paint.Cap.ROUND);

        mBitmapPaint = new Paint();
        // 设置图形重合时的显示效果，这里是交集部分显示
        mBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        mBitmapPaint.setStyle(Paint.Style.FILL);
        mBitmapPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int[] colorSweep = new int[]{Color.TRANSPARENT, Color.WHITE};

        // Without rotation the gradient is transparent at 0 degrees and turns white toward 360.
        // Turning it by startAngle moves the transparent seam to startAngle, so the arc brightens
        // toward its head.
        SweepGradient sweepGradient = new SweepGradient(mCenterX, mCenterY, colorSweep, null);
        Matrix matrix = new Matrix();
        matrix.setRotate(startAngle, mCenterX, mCenterY);
        sweepGradient.setLocalMatrix(matrix);
        mProgressPaint.setShader(sweepGradient);

        // The arc starts 2 degrees past the seam and spans 350, which leaves a 10 degree gap. For
        // example, startAngle 100 draws from 102 around to 92.
        canvas.drawArc(new RectF(mCircleR +interval, mCircleR+interval, mTotalWidth - (mCircleR+interval), mTotalHeight - (mCircleR+interval)), startAngle + 2, 350, false, mProgressPaint);
        startAngle += angleRange;
        // Any speed wraps, also one that steps past 360 without landing on it.
        if (startAngle >= 360) {
            startAngle -= 360;
        }

        // The disc radius is the arc's radius, taken from the height alone, minus 5dp. The paint's
        // default fill style makes it solid.
        canvas.drawCircle(mTotalWidth / 2, mTotalHeight / 2, (mTotalHeight - 2 * (mCircleR+interval)) / 2 - mSolidCircleR, mSolidCirclePaint);

        Path path = new Path();
        // Uses the same rect and angles as the drawn arc (startAngle has moved on since), so the
        // path end is the arc's head.
        path.addArc(new RectF(mCircleR+interval, mCircleR+interval, mTotalWidth - mCircleR-interval, mTotalHeight - mCircleR-interval), startAngle - angleRange + 2, 350);
        //创建path，在绘制动画点的时候使用
        PathMeasure measure = new PathMeasure(path, false);

        //把path放在PathMeasure中
        //第一个参数，表示长度；
        //第二个参数，该点的位置，长度为2数组；
        //第三个参数，该点的正切值，可以知道斜率，长度为2的数组。
        measure.getPosTan(measure.getLength() * 1, pos, tan);

        mMatrix.reset();
        // Scaling by 2 and then shifting by the original width and height centres the doubled
        // bitmap on pos. A 10x10 bitmap becomes 20x20 with its top-left at pos minus 10.
        mMatrix.postScale(2,2);
        mMatrix.postTranslate(pos[0] - mLittleBitmap.getWidth(), pos[1] - mLittleBitmap.getHeight());
        canvas.drawBitmap(mLittleBitmap, mMatrix, mBitmapPaint);

        mBitmapPaint.setColor(Color.WHITE);
        canvas.drawCircle(pos[0] , pos[1] , DimentionUtils.dp2px(mContext, 5), mBitmapPaint);

        // Keeps the animation running. A frame's rotation speed is angleRange degrees per redraw.
        postInvalidateDelayed(10);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs before the first sized draw, and until then every geometry value is zero.
        mTotalWidth = w ;
        mTotalHeight = h ;
        mCenterX = mTotalWidth / 2;
        mCenterY = mTotalHeight / 2;
        Log.i(TAG, "onSizeChanged:  mCenterY : = " + mCenterY + " --- mCenterX : = " + mCenterX);
    }

    public void changeRotateSpeed(int range) {
        Log.i(TAG, "changeRotateSpeed:  === " + range);
        // The new step takes effect from the next frame.
        this.angleRange = range;
    }
}
