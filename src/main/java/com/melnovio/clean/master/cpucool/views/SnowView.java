/*
 * Animates snowflakes that drift diagonally down and to the right across this RelativeLayout.
 * start() and the measure and layout callbacks each call initSnow once the view has a nonzero
 * size. initSnow scales the flake bitmap to two sizes, starts a Timer that posts a new flake every
 * 50 ms while started, and seeds ten flakes from a background thread. Each flake is an ImageView
 * that gets margins, a bitmap and a translate-plus-alpha animation on the UI thread. When its
 * animation ends, the view is hidden and pushed into mSnow for reuse, and onRelease cancels the
 * timer and empties the pool.
 */
package com.melnovio.clean.master.cpucool.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melnovio.clean.master.cpucool.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SnowView extends RelativeLayout {
	private static final String TAG = SnowView.class.getSimpleName();
	private final int ALPHA_TIME = 2000;//动画时间
	private final int WIDTH_MOVE_MMSEC = 3000;//毫秒 从顶部飘落到底部的时间
	private final int BIG_SNOW = 120;
	private final int SMALL_SNOW = 60;
	int mWidth = 0;
	int mHeight = 0;
	private final int SNOW_STATUS_APPEAR = 1;
	int mSnowStatus = SNOW_STATUS_APPEAR;
	boolean mStart = false;
	private List<ImageView> mSnow;
	private Bitmap mBitmapBigSnow, mBitmapSmallSnow;
	private final int SNOW_DELAY = 50;
	/**
	 * Seed positions on a 0 to 160 scale that createSnows maps onto 0..width+height; for example,
	 * 21 in a 1080×1920 view gives 21*3000/160 = 393.
	 */
	int[] initPos = {21, 31, 70, 81, 90, 95, 110, 121, 130, 150};
	Random random;
	Timer mTimer;

	public SnowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		updateSize();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateSize();
	}

	/**
	 * Records the size only when both dimensions are positive, and starts the snow here if start()
	 * ran before layout; the mTimer check keeps later measure or layout passes from starting a
	 * second timer and pool.
	 */
	private void updateSize() {
		int width = getWidth();
		int height = getHeight();
		if (width > 0 && height > 0) {
			mWidth = width;
			mHeight = height;
			if (mStart && mWidth > 0 && mTimer == null) {
				initSnow();
			}
		}
	}

	/**
	 * Only clears the flag, so the timer keeps firing but its task posts nothing until start()
	 * sets the flag again.
	 */
	public void stop() {
		mStart = false;
	}

	public void start() {
		mStart = true;
		if (mWidth > 0 && mTimer == null) {
			initSnow();
		}
	}

	private void initSnow() {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.coolcpu_snow);
		mBitmapBigSnow = getBitmap(bmp, BIG_SNOW);
		mBitmapSmallSnow = getBitmap(bmp, SMALL_SNOW);
		initTimer();
		createSnows();
	}

	/**
	 * Scales uniformly so the result is width pixels wide with its aspect ratio kept; for example,
	 * a 240-pixel-wide source with width 120 gives a factor of 0.5 on both axes.
	 */
	public static Bitmap getBitmap(Bitmap bitmap, int width) {
		int worigin = bitmap.getWidth();
		int horigin = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float ws = width / (float) worigin;
		matrix.postScale(ws, ws);
		return Bitmap.createBitmap(bitmap, 0, 0, worigin, horigin, matrix,
				true);
	}

	private void initTimer() {
		random = new Random();
		random.setSeed(System.currentTimeMillis());
		if (mTimer == null)
			mTimer = new Timer();
		mTimer.schedule(new SnowTimerTask(), SNOW_DELAY, SNOW_DELAY);
	}

	private class SnowTimerTask extends TimerTask {
		@Override
		public void run() {
			if (mStart) {
				post(new Runnable() {
					@Override
					public void run() {
						int length = mWidth + mHeight;
						int ran = random.nextInt(length);
						addSnowView(ran);
					}
				});

			}
		}
	}

	private void createSnows() {
		// The pool exists before the timer's first post can reach getSnow.
		mSnow = new LinkedList<ImageView>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < initPos.length; i++) {
					int length = mHeight + mWidth;
					int ran = initPos[i] * length / 160;
					addSnowView(ran);
				}
			}
		}).start();
	}

	private Animation createAnimation(int orginX, int orginY, int status) {
		int xLength = mWidth - orginX;
		int yLength = mHeight - orginY;
		// Moves equally in x and y, limited by the nearer edge; from (580, -120) in a 1080×1920
		// view, x has 500 left and y has 2040, so move is 500 and moveTime is 500*3000/1080 = 1388
		// ms.
		int move = xLength > yLength ? yLength : xLength;
		long moveTime = (move * WIDTH_MOVE_MMSEC) / mWidth;
		TranslateAnimation translateAnimation = new TranslateAnimation(0, move, 0, move);
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(translateAnimation);
		if (status == SNOW_STATUS_APPEAR) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
			animationSet.addAnimation(alphaAnimation);
			// Caps the whole set at ALPHA_TIME, so the translation also finishes within 2000 ms.
			animationSet.setDuration(moveTime > ALPHA_TIME ? ALPHA_TIME : moveTime);
		} else if (-1 == status) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
			animationSet.addAnimation(alphaAnimation);
			animationSet.setDuration(moveTime > ALPHA_TIME ? ALPHA_TIME : moveTime);
		} else {
			animationSet.setDuration(moveTime);
		}
		return animationSet;
	}

	// Reuses a finished snow view if one is available, otherwise creates a new one
	private ImageView getSnow() {
		ImageView v;
		if (mSnow.size() > 0) {
			synchronized (this) {
				v = mSnow.get(0);
				mSnow.remove(0);
			}
		} else
			v = new ImageView(getContext());
		return v;
	}

	private void addSnowView(int random) {
		// Even values give a big flake and odd values a small one.
		final boolean bigSnow = random % 2 == 0;
		int snowLenth = !bigSnow ? SMALL_SNOW : BIG_SNOW;
		int pathX, pathY;
		// Values below the height start the flake just off the left edge at that y; the rest start
		// just above the top at x = random - height, so 2500 in a 1080×1920 view gives x 580.
		if (random < mHeight) {
			pathX = 0 - snowLenth;
			pathY = random;
		} else {
			pathX = random - mHeight;
			pathY = 0 - snowLenth;
		}
		final Animation animation = createAnimation(pathX, pathY, mSnowStatus);
		final LayoutParams layoutParams = new LayoutParams(snowLenth, snowLenth);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.leftMargin = pathX;
		layoutParams.topMargin = pathY;

		// The animation and parameters may be built on the seeding thread, but views are only
		// touched inside this post to the UI thread.
		post(new Runnable() {
			@Override
			public void run() {
				ImageView v = getSnow();
				// A new ImageView is visible by default and is not yet a child, so it is added; a
				// pooled view was set GONE when its animation ended and is still a child, so it
				// only gets new parameters.
				if (v.getVisibility() == View.VISIBLE) {
					v.setVisibility(View.VISIBLE);
					addView(v, layoutParams);
				} else {
					v.setVisibility(View.VISIBLE);
					v.setLayoutParams(layoutParams);
				}
				if (!bigSnow) {
					v.setImageBitmap(mBitmapSmallSnow);
					v.setAlpha(0.5f);
				} else {
					v.setImageBitmap(mBitmapBigSnow);
					v.setAlpha(0.8f);
				}
				animation.setAnimationListener(new SnowAnimationListener(v));
				v.startAnimation(animation);
			}
		});
	}

	private class SnowAnimationListener implements Animation.AnimationListener {
		private ImageView mView;

		public SnowAnimationListener(ImageView v) {
			mView = v;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			synchronized (SnowView.this) {
				// Returned views stay attached, hidden, until getSnow hands them out again.
				mView.setVisibility(View.GONE);
				if (mSnow != null) {
					mSnow.add(mView);
				}
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	/**
	 * Setting mTimer to null lets a later start() or layout pass, with the flag set, run initSnow
	 * again.
	 */
	public void onRelease() {
		if(mTimer!=null){
			mTimer.cancel();
			mTimer=null ;
		}
		if(mSnow!=null && mSnow.size()>0){
			mSnow.clear();
		}
	}
}
