/*
 * Runs a timed CPU cooling screen. On creation it either shows an "already optimal" result, when
 * the last cooling was recent, or starts a scan whose temperature reading drives the background
 * colour, a counting temperature display and a cooling sequence. Each stage hands off to the next
 * through delayed runnables posted on mTitleView and animator listeners, so the order comes from
 * the delays rather than from direct calls. Both paths end in scrollLayout, which shrinks the
 * header and reveals the result text, and two click targets leave for other screens.
 */
package com.melnovio.clean.master.cpucool.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnovio.boost.clean.commonutils.DimentionUtils;
import com.melnovio.boost.clean.commonutils.SharedPreferenceUtil;
import com.melnovio.boost.clean.commonutils.TemptureUtil;
import com.melnovio.boost.clean.commonutils.views.BackGroundChangeLayout;
import com.melnovio.boost.clean.commonutils.views.SelfFontTextViewRegular;
import com.melnovio.clean.master.cpucool.R;
import com.melnovio.clean.master.cpucool.views.SnowView;

public class CpuCoolActivity extends BaseActivity implements View.OnClickListener{

    private ImageView scanImage;
    private ImageView cpu;
    private SelfFontTextViewRegular temperatureText;
    private SelfFontTextViewRegular temperatureAction;
    private BackGroundChangeLayout changeBgLayout;
    private RelativeLayout scanAnimLayout;
    private RelativeLayout coolingLayout;
    private SnowView snowView;
    private RelativeLayout coolActionLayout;
    private TextView coolResultText;
    private TextView optimalText;
    private RelativeLayout temperatureTextLayout;

    /**
     * Set only in onDestroy and read by the delayed runnables in startChangeBg, gotoCool and
     * missCoolLayout, so those skip their work once the activity is destroyed.
     */
    private boolean isRelease;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before initView because the BaseActivity override looks up
        // mTitleView here. Every delayed step below posts through it, so this layout needs an
        // R.id.back_view.
        setContentView(R.layout.activity_cupcool);
        initView();
    }

    private void initView(){
        scanImage = (ImageView) findViewById(R.id.scan_img);
        cpu = (ImageView) findViewById(R.id.cpu);
        temperatureText = (SelfFontTextViewRegular) findViewById(R.id.temperature_text);
        temperatureAction = (SelfFontTextViewRegular) findViewById(R.id.temperature_action);
        changeBgLayout = (BackGroundChangeLayout) findViewById(R.id.change_bg);
        scanAnimLayout = (RelativeLayout) findViewById(R.id.scan_anim_layout);
        coolingLayout = (RelativeLayout) findViewById(R.id.cooling_layout);
        snowView = (SnowView) findViewById(R.id.snow_view);
        coolActionLayout = (RelativeLayout) findViewById(R.id.cool_action_layout);
        coolResultText = (TextView) findViewById(R.id.cool_result_text);
        optimalText = (TextView) findViewById(R.id.optimal_text);
        temperatureTextLayout = (RelativeLayout) findViewById(R.id.temperature_text_layout);

        // Both click targets are handled in onClick by view id.
        findViewById(R.id.junk_file_layout).setOnClickListener(this);
        findViewById(R.id.booster_layout).setOnClickListener(this);

        // Five minutes since the stored cool time.
        if(System.currentTimeMillis() - SharedPreferenceUtil.getCoolTime(CpuCoolActivity.this) >= TemptureUtil.COOL_CACHE_TIME){
            // Stale or never-stored time: the full scan runs, and the colour and count chain
            // starts 500 ms later in startChangeBg.
            startDetect();
            startChangeBg();
        }else {
            // Cooled recently: the scan is skipped and the optimal result is shown directly.
            optOptimalLayout();
        }
    }



    /**
     * Serves both the recently-cooled case and readings of 25 °C or less. It swaps the scan area
     * for the cooling layout and the temperature text for the optimal text, and each new view
     * scales in from zero over 500 ms.
     */
    private void optOptimalLayout(){
        scanAnimLayout.setVisibility(View.GONE);
        coolingLayout.setVisibility(View.VISIBLE);
        AnimatorSet animatorSetsuofang = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(coolingLayout, "scaleX", 0,1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(coolingLayout, "scaleY", 0,1);
        animatorSetsuofang.setDuration(500);
        animatorSetsuofang.play(scaleX).with(scaleY);
        animatorSetsuofang.start();

        temperatureTextLayout.setVisibility(View.GONE);
        optimalText.setVisibility(View.VISIBLE);
        AnimatorSet animatorSetsuofang2 = new AnimatorSet();
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(optimalText, "scaleX", 0,1);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(optimalText, "scaleY", 0,1);
        animatorSetsuofang2.setDuration(500);
        animatorSetsuofang2.play(scaleX2).with(scaleY2);
        animatorSetsuofang2.start();

        // Fires 1000 ms after the 500 ms scale-ins end, collapsing the header to reveal the
        // result.
        mTitleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollLayout();
            }
        }, 1500);
    }

    /**
     * Shows the scan image and cpu icon and starts their animations; these keep running while the
     * later stages play on top.
     */
    private void startDetect(){
        scanImage.setVisibility(View.VISIBLE);
        cpu.setVisibility(View.VISIBLE);
        startScanAnim();
        startCpuAnim();
    }

    private void startScanAnim(){
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.scan_anim);
        scanImage.startAnimation(operatingAnim);
    }

    private void startCpuAnim() {
        // Fades cpu between full and 30% opacity, reversing every 900 ms with an infinite repeat
        // count, so one full pulse takes 1800 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(cpu, "alpha", 1, 0.3f);
        anim.setRepeatMode(ObjectAnimator.REVERSE);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setDuration(900);
        anim.start();
    }

    private void startChangeBg(){
        mTitleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isRelease) {
                    // The temperature is read and classified once, when this runnable runs.
                    int level = TemptureUtil.getInstance(CpuCoolActivity.this).getLevelByTemperature(TemptureUtil.getInstance(CpuCoolActivity.this).getTemperatureC());
                    // Only the warning and danger levels change the background, from the safe
                    // colour to that level's colour over 1000 ms; any other level leaves it as it
                    // is.
                    if (level == TemptureUtil.LEVEL_WARNING) {
                        changeBgLayout.changeBg(ContextCompat.getColor(CpuCoolActivity.this, R.color.safe), ContextCompat.getColor(CpuCoolActivity.this, R.color.risk), 1000);
                    } else if (level == TemptureUtil.LEVEL_DANGER) {
                        changeBgLayout.changeBg(ContextCompat.getColor(CpuCoolActivity.this, R.color.safe), ContextCompat.getColor(CpuCoolActivity.this, R.color.danger), 1000);
                    }
                    startTemperatureTextAnim();
                }
            }
        }, 500);
    }

    private void startTemperatureTextAnim(){
        int temperature = TemptureUtil.getInstance(this).getTemperatureC();
        // Readings are in Celsius, and 25 is where the count starts, so only readings above it
        // animate and go on to cool. For example, a reading of 40 counts from 25 to 40 over 2000
        // ms, and each step is shown through tpCtoF with a ℉ sign.
        if(temperature > 25) {
            ValueAnimator temperatureAnimation = ValueAnimator.ofInt(25, temperature);
            temperatureAnimation.setDuration(2000);
            temperatureAnimation.setInterpolator(new DecelerateInterpolator());
            temperatureAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    temperatureText.setText(TemptureUtil.tpCtoF(value) + "℉");
                }
            });
            temperatureAnimation.start();
            // gotoCool is scheduled as the count starts, and its 3000 ms delay outlasts the 2000
            // ms count, so the number settles before the scan area shrinks.
            gotoCool();
        }else {
            // At 25 or below, no cooling runs; the optimal result appears after 3000 ms.
            mTitleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    optOptimalLayout();
                }
            }, 3000);
        }
    }

    /**
     * Timeline relative to the end of the 500 ms shrink: snow and the cooling layout appear at 0,
     * cool() runs at 1000, the snow stops at 2000 and missCoolLayout runs at 3500. missCoolLayout
     * adds 300 ms more, so scrollLayout runs at 3800.
     */
    private void gotoCool(){
        mTitleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isRelease) {
                    AnimatorSet animatorSetsuofang = new AnimatorSet();
                    // The scan area shrinks to 80% and fades out together, and the next stage
                    // starts only from this set's end callback.
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(scanAnimLayout, "scaleX", 1, 0.8f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(scanAnimLayout, "scaleY", 1, 0.8f);
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(scanAnimLayout, "alpha", 1, 0);
                    animatorSetsuofang.setDuration(500);
                    animatorSetsuofang.setInterpolator(new DecelerateInterpolator());
                    animatorSetsuofang.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            showSnow();
                            coolingLayout.setVisibility(View.VISIBLE);
                            // The cooling label is set before the layout scales in from zero, so
                            // it never shows the earlier text while growing.
                            temperatureAction.setText(getString(R.string.cooling));
                            AnimatorSet animatorSetsuofang = new AnimatorSet();
                            ObjectAnimator scaleX = ObjectAnimator.ofFloat(coolingLayout, "scaleX", 0,1);
                            ObjectAnimator scaleY = ObjectAnimator.ofFloat(coolingLayout, "scaleY", 0,1);
                            animatorSetsuofang.setDuration(500);
                            animatorSetsuofang.play(scaleX).with(scaleY);
                            animatorSetsuofang.start();

                            mTitleView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cool();
                                }
                            }, 1000);

                            mTitleView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    snowView.stop();
                                }
                            }, 2000);

                            mTitleView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    missCoolLayout();
                                }
                            }, 3500);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    animatorSetsuofang.play(scaleX).with(scaleY).with(alpha);
                    animatorSetsuofang.start();
                }
            }
        }, 3000);
    }

    private void cool(){
        // Reads the temperature again and lets TemptureUtil.cool derive the target from it. The
        // display then counts down from the reading to that target over 2000 ms, shown in
        // Fahrenheit.
        int nowTem = TemptureUtil.getInstance(CpuCoolActivity.this).getTemperatureC();
        int coolTem = TemptureUtil.getInstance(CpuCoolActivity.this).cool(nowTem);
        ValueAnimator temperatureAnimation = ValueAnimator.ofInt(nowTem, coolTem);
        temperatureAnimation.setDuration(2000);
        temperatureAnimation.setInterpolator(new DecelerateInterpolator());
        temperatureAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                temperatureText.setText(TemptureUtil.tpCtoF(value) + "℉");
            }
        });
        temperatureAnimation.start();


        // The background colour follows the cooled level, not the starting one, so a danger
        // reading that cools into the safe level ends on the safe colour over 2000 ms.
        int level = TemptureUtil.getInstance(this).getLevelByTemperature(coolTem);
        if (level == TemptureUtil.LEVEL_SAFE) {
            changeBgLayout.changeBg(ContextCompat.getColor(this, R.color.safe), 2000);
        } else if (level == TemptureUtil.LEVEL_WARNING) {
            changeBgLayout.changeBg(ContextCompat.getColor(this, R.color.risk), 2000);
        } else if (level == TemptureUtil.LEVEL_DANGER) {
            changeBgLayout.changeBg(ContextCompat.getColor(this, R.color.danger), 2000);
        }
    }

    private void missCoolLayout(){
        mTitleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isRelease) {
                    scrollLayout();
                }
            }
        }, 300);
    }

    private void scrollLayout(){
        missActionAnim();
        // The cast requires the parent of changeBgLayout to be a RelativeLayout. The same params
        // object is changed and reapplied on each frame so the view is laid out again at every
        // height.
        final RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) changeBgLayout.getLayoutParams();
        // The target is 190 dp converted to pixels; the animation runs from the current height, so
        // a shorter layout would grow rather than shrink.
        int height = DimentionUtils.dp2px(this, 190);
        ValueAnimator heightAnimation = ValueAnimator.ofInt(changeBgLayout.getHeight(), height);
        heightAnimation.setDuration(500);
        heightAnimation.setInterpolator(new DecelerateInterpolator());
        heightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                lp.height = value;
                changeBgLayout.setLayoutParams(lp);
            }
        });
        heightAnimation.start();
        // 400 ms starts the result fade-in just before the 500 ms height change ends.
        mTitleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showCoolResultTextAnim();
            }
        }, 400);
    }


    private void missActionAnim() {
        // A 100 ms fade to zero alpha leaves coolActionLayout in the layout, only invisible.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(coolActionLayout, "alpha", 1, 0);
        animator1.setDuration(100);
        animator1.start();
    }

    private void showCoolResultTextAnim() {
        // The visibility is set before the fade, so the text appears starting from fully
        // transparent.
        coolResultText.setVisibility(View.VISIBLE);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(coolResultText, "alpha", 0, 1);
        animator1.setDuration(200);
        animator1.start();
    }

    private void showSnow(){
        snowView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Snow halts whenever the screen stops, and nothing here restarts it when the screen
        // returns.
        if(snowView != null) {
            snowView.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runnables already posted on mTitleView still run after this point; the flag stops them
        // from starting new work. The snow's timer is only ended here.
        isRelease = true;
        snowView.onRelease();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.junk_file_layout) {
            Intent intent = new Intent();
            try {
                // The target is looked up by name, so it only has to be present in the app at
                // runtime. Without it nothing opens.
                intent.setClass(this, Class.forName("com.melnovio.superbooster.clean.activity.CleanActivity"));
                startActivity(intent);
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.booster_layout) {
            Intent intent = new Intent();
            try {
                // Same pattern for the boost scan screen. finish follows the launch so this screen
                // leaves the back stack, and a missing class only logs the stack trace and keeps
                // the user here.
                intent.setClass(this, Class.forName("com.melnovio.superbooster.boost.activity.BoostScanActivity"));
                startActivity(intent);
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
