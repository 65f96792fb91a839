/*
 * Shows the result of a boost. A tick bounces in, and the freed size from the intent is shown if
 * positive. After 1.5 s those views fade, the content area shrinks from near full screen to a
 * fixed height, and only when the shrink ends does the suggestion list appear. Tapping list
 * position 1 or 2 opens another screen by class name and closes this one.
 */
package com.melnovio.superbooster.boost.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.melnovio.superbooster.clean.utils.DimensionUtils;
import com.melnovio.boost.clean.commonutils.DimentionUtils;
import com.melnovio.boost.clean.commonutils.views.MaxHeightListView;
import com.melnovio.superbooster.boost.R;
import com.melnovio.superbooster.boost.activity.adapter.BoostResultAdapter;

public class BoostResultActivity extends BaseActivity {

    /**
     * Bytes passed by the caller in the CLEAN_SIZE extra, or 0 when the extra is absent.
     */
    private long cleanSize;

    public static final String CLEAN_SIZE = "clean_size";

    private RelativeLayout finishView;
    private ImageView finishAnimView;
    private TextView finishResultText;

    private TextView finishTextView;

    private MaxHeightListView listView;
    private RelativeLayout contentLayout;

    /**
     * Shared by initView and scrollLayout. The height animation writes into this same object on
     * each frame.
     */
    private RelativeLayout.LayoutParams lp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.boost_result_activity_layout);
        cleanSize = getIntent().getLongExtra(CLEAN_SIZE, 0);
        initView();
    }

    private void initView() {
        finishView = (RelativeLayout) findViewById(R.id.finish_layout);
        finishAnimView = (ImageView) findViewById(R.id.finish_tick_view);
        finishResultText = (TextView) findViewById(R.id.finish_size_text);

        finishTextView = (TextView) findViewById(R.id.finish_text);
        // Zero, as with a missing extra, hides the size text instead of showing an empty amount.
        if (cleanSize > 0) {
            finishResultText.setText(getString(R.string.cleaned) + Formatter.formatFileSize(this, cleanSize));
        } else {
            finishResultText.setVisibility(View.GONE);
        }

        listView = (MaxHeightListView) findViewById(R.id.boost_result_list);

        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        lp = (RelativeLayout.LayoutParams) contentLayout
                .getLayoutParams();
        // Screen height less 56 dp and the status bar height. For example, a 1920 px screen with
        // 168 px for 56 dp and a 72 px status bar gives 1680 px.
        lp.height = DimentionUtils.getScreenHeight(BoostResultActivity.this)
                - (DimentionUtils.dp2px(this, 56) + DimensionUtils.STATUS_BAR_HEIGHT);
        contentLayout.setLayoutParams(lp);

        // The tick bounce starts at once, and the 1500 ms delay below lets it play before the page
        // changes.
        onScaleAnimationBySpringWayTwo();

        // After 1.5 s the finish views fade and the content area starts shrinking at the same
        // moment.
        finishView.postDelayed(new Runnable() {
            @Override
            public void run() {
                missAnim();
                scrollLayout();
            }
        }, 1500);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void onScaleAnimationBySpringWayTwo() {

        // 创建一个弹簧系统
        SpringSystem springSystem = SpringSystem.create();
        final float minScale = 0.5f;
        final float maxScale = 2f;

        // create a spring
        Spring spring = springSystem.createSpring();
        // Scale starts at 0.5, and the spring drives it toward 2 once the end value is set.
        spring.setCurrentValue(minScale);

        // Tension 100 with friction 5 is lightly damped, so the scale overshoots 2 and swings
        // around it before settling.
        SpringConfig springconfig = new SpringConfig(100.0, 5);
        spring.setSpringConfig(springconfig);


        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                //获取弹簧运动的过程值
                float output = (float) spring.getCurrentValue();

                finishAnimView.setScaleX(output);
                finishAnimView.setScaleY(output);

            }
        });
        // Setting the end value starts the motion, and the listener copies each value to both
        // scale axes.
        spring.setEndValue(maxScale);

    }

    private void scrollLayout() {
        // Target is 190 dp minus the title's measured height, e.g. 570 px minus 168 px gives 402
        // px. mTitleView must be non-null here, so the layout needs a back_view.
        final int height = DimentionUtils.dp2px(this, 190) - mTitleView.getMeasuredHeight();
        ValueAnimator heightAnimation = ValueAnimator.ofInt(lp.height, height);
        heightAnimation.setDuration(500);
        heightAnimation.setInterpolator(new DecelerateInterpolator());
        heightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                lp.height = value;
                contentLayout.setLayoutParams(lp);
                // The Integer unboxes for the compare. The last frame lands on the target, so the
                // list appears when the shrink ends.
                if (value == height) {
                    showResultList();
                }
            }
        });
        heightAnimation.start();
    }

    private void missAnim() {
        // Each of the three fades takes 100 ms to reach alpha 0, and the views keep their place in
        // the layout while invisible.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(finishView, "alpha", 1f, 0f);
        animator1.setDuration(100);
        animator1.start();

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(finishResultText, "alpha", 1f, 0f);
        animator2.setDuration(100);
        animator2.start();

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(finishTextView, "alpha", 1f, 0f);
        animator3.setDuration(100);
        animator3.start();

    }

    private void showResultList() {

        listView.setVisibility(View.VISIBLE);

        // The adapter gets the same clean size shown in the text.
        BoostResultAdapter adapter = new BoostResultAdapter();
        adapter.setCleanSize(cleanSize);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 1 opens the clean screen and position 2 the CPU cool screen. Every
                // other position does nothing.
                if (i == 1) {

                    Intent intent = new Intent();
                    try {
                        // The class is looked up by name, so it only has to be present at run
                        // time. Without it nothing opens.
                        intent.setClass(BoostResultActivity.this, Class.forName("com.melnovio.superbooster.clean.activity.CleanActivity"));
                        startActivity(intent);
                        finish();
                    } catch (ClassNotFoundException e) {
                        // After a failed lookup, only the stack trace is printed and this activity
                        // stays open.
                        e.printStackTrace();
                    }

                } else if (i == 2) {

                    Intent intent = new Intent();
                    try {
                        intent.setClass(BoostResultActivity.this, Class.forName("com.melnovio.clean.master.cpucool.activity.CpuCoolActivity"));
                        startActivity(intent);
                        finish();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
