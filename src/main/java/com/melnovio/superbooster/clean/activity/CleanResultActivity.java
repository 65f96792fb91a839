/*
 * Shows the result screen after a clean, with the freed size or, when nothing was freed, an
 * already-optimal message, and then plays a chain of timed animations. onCreate binds the views,
 * reads the size from the launching Intent and starts the chain. Each later step is posted with a
 * delay on mTitleView, so the order comes from the delays: icon scale, three staggered stars, the
 * action area fading out, the background shrinking, then the result text fading in. The two bottom
 * entries start other screens by class name and close this one.
 */
package com.melnovio.superbooster.clean.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnovio.boost.clean.commonutils.DimentionUtils;
import com.melnovio.boost.clean.commonutils.FormatUtils;
import com.melnovio.boost.clean.commonutils.views.BackGroundChangeLayout;
import com.melnovio.boost.clean.commonutils.views.StarView;
import com.melnovio.superbooster.clean.R;

public class CleanResultActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Intent extra key for the number of bytes freed; read with a default of 0 when absent.
   */
  public static final String CLEAN_SIZE = "clean_size";

  private BackGroundChangeLayout changeBgLayout;
  private ImageView resultAnimView;
  private StarView star1;
  private StarView star2;
  private StarView star3;

  private TextView cleanSizeText;
  private TextView cleanResultTextView;
  private RelativeLayout cleanActionLayout;

  private RelativeLayout cleanSizeLayout;

  private TextView optimalText;
  private long cleanSize;

  /**
   * The layout must be set before initView, because every findViewById there looks up views in it.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_clean_result);

    initView();
  }

  /**
   * Besides binding views, this picks which of two texts to show and starts the animation chain,
   * so it runs once per creation.
   */
  private void initView() {
    changeBgLayout = (BackGroundChangeLayout) findViewById(R.id.change_bg);
    resultAnimView = (ImageView) findViewById(R.id.clean_result_anim_view);
    star1 = (StarView) findViewById(R.id.clean_star_1);
    star2 = (StarView) findViewById(R.id.clean_star_2);
    star3 = (StarView) findViewById(R.id.clean_star_3);

    cleanSizeText = (TextView) findViewById(R.id.clean_size);
    cleanResultTextView = (TextView) findViewById(R.id.cool_result_text);
    cleanActionLayout = (RelativeLayout) findViewById(R.id.clean_action_layout);
    cleanSizeLayout = (RelativeLayout) findViewById(R.id.temperature_text_layout);

    optimalText = (TextView) findViewById(R.id.optimal_text);

    findViewById(R.id.boost_layout).setOnClickListener(this);
    findViewById(R.id.cool_layout).setOnClickListener(this);

    // Only a positive size counts as freed space; 0, also the value when the extra is missing,
    // shows the optimal text instead.
    cleanSize = getIntent().getLongExtra(CLEAN_SIZE, 0);
    if (cleanSize > 0) {
      cleanSizeText.setText(FormatUtils.formatBytesToString(cleanSize));
      cleanSizeLayout.setVisibility(View.VISIBLE);
      optimalText.setVisibility(View.GONE);
    } else {
      cleanSizeLayout.setVisibility(View.GONE);
      optimalText.setVisibility(View.VISIBLE);
    }

    startResultAnim();
  }

  /**
   * The icon grows from 15% to 110% and settles at 100% over one second; the stars begin while
   * this is still running.
   */
  private void startResultAnim() {
    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator scaleX = ObjectAnimator.ofFloat(resultAnimView, "scaleX", 0.15f, 1.1f, 1.0f);
    ObjectAnimator scaleY = ObjectAnimator.ofFloat(resultAnimView, "scaleY", 0.15f, 1.1f, 1.0f);
    animatorSet.setDuration(1000);
    animatorSet.setInterpolator(new AccelerateInterpolator());
    animatorSet.play(scaleX).with(scaleY);
    animatorSet.start();

    starAnim();
  }

  /**
   * Delays are measured from this call. Stars start at 800, 1100 and 1400 ms, and the action area
   * begins to leave at 3500 ms, well after the one-second icon animation ends.
   */
  private void starAnim() {
    mTitleView.postDelayed(new Runnable() {
      @Override public void run() {
        star1.startAnim();
      }
    }, 800);

    mTitleView.postDelayed(new Runnable() {
      @Override public void run() {
        star2.startAnim();
      }
    }, 1100);

    mTitleView.postDelayed(new Runnable() {
      @Override public void run() {
        star3.startAnim();
      }
    }, 1400);

    mTitleView.postDelayed(new Runnable() {
      @Override public void run() {
        missActionAnim();
      }
    }, 3500);
  }

  /**
   * Animates the background height from its current pixel height down to 190 dp over 600 ms by
   * rewriting its layout params on each frame.
   */
  private void scrollLayout() {
    final RelativeLayout.LayoutParams lp =
        (RelativeLayout.LayoutParams) changeBgLayout.getLayoutParams();
    int height = DimentionUtils.dp2px(this, 190);
    ValueAnimator heightAnimation = ValueAnimator.ofInt(changeBgLayout.getHeight(), height);
    heightAnimation.setDuration(600);
    heightAnimation.setInterpolator(new DecelerateInterpolator());
    heightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

      @Override public void onAnimationUpdate(ValueAnimator animation) {
        Integer value = (Integer) animation.getAnimatedValue();
        // The layout params object is changed in place and set again, which triggers a new layout
        // with the new height.
        lp.height = value;
        changeBgLayout.setLayoutParams(lp);
      }
    });

    heightAnimation.start();

    // The result text starts fading in 300 ms into the 600 ms shrink. Counted from the chain's
    // start, that is 3500 + 250 + 300 = 4050 ms.
    mTitleView.postDelayed(new Runnable() {
      @Override public void run() {
        showCleanResultTextAnim();
      }
    }, 300);
  }

  /**
   * Shrinks the action area to 30% and fades it to transparent in 200 ms. The background shrink is
   * posted 250 ms later, so it starts after this has finished.
   */
  private void missActionAnim() {
    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator scaleX = ObjectAnimator.ofFloat(cleanActionLayout, "scaleX", 1.0f, 0.3f);
    ObjectAnimator scaleY = ObjectAnimator.ofFloat(cleanActionLayout, "scaleY", 1.0f, 0.3f);
    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(cleanActionLayout, "alpha", 1f, 0f);
    animatorSet.setDuration(200);
    animatorSet.setInterpolator(new AccelerateInterpolator());
    animatorSet.play(scaleX).with(scaleY).with(alphaAnimator);
    animatorSet.start();

    mTitleView.postDelayed(new Runnable() {
      @Override public void run() {
        scrollLayout();
      }
    }, 250);
  }

  /**
   * The view is made visible before the fade starts so that the alpha change from 0 to 1 can be
   * seen.
   */
  private void showCleanResultTextAnim() {
    cleanResultTextView.setVisibility(View.VISIBLE);
    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(cleanResultTextView, "alpha", 0f, 1f);
    alphaAnimator.setDuration(200);
    alphaAnimator.start();
  }

  /**
   * Each target is looked up by class name at run time. If the lookup fails, the stack trace is
   * printed and this screen stays open, because finish is only reached after startActivity.
   */
  @Override public void onClick(View view) {
    if (view.getId() == R.id.boost_layout) {
      Intent intent = new Intent();
      try {
        intent.setClass(CleanResultActivity.this,
            Class.forName("com.melnovio.superbooster.boost.activity.BoostScanActivity"));
        startActivity(intent);
        finish();
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
    } else if (view.getId() == R.id.cool_layout) {
      Intent intent = new Intent();
      try {
        intent.setClass(CleanResultActivity.this,
            Class.forName("com.melnovio.clean.master.cpucool.activity.CpuCoolActivity"));
        startActivity(intent);
        finish();
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
    }
  }
}
