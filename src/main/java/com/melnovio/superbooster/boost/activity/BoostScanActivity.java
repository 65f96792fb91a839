/*
 * Runs the RAM scan screen. It starts a scan of running apps, animates a progress button from 1 to
 * 100 and counts up the used-RAM percent. It builds the app list once both the progress animation
 * has finished and a BoosterScanEvent has arrived through EventBus, whichever of the two comes
 * last. The stored event and the button's progress are the shared state that lets either path
 * finish that setup. Taps on list items toggle per-app selection totals kept in RamManager, and
 * the button's label and enabled state follow those totals. Pressing the button, or an automatic
 * step on Android O and later, adds a Lottie view and opens BoostResultActivity with a cleaned
 * size when that view's animation ends.
 */
package com.melnovio.superbooster.boost.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dd.CircularProgressButton;
import com.melnovio.boost.clean.commonutils.DeviceUtil;
import com.melnovio.boost.clean.commonutils.FormatUtils;
import com.melnovio.boost.clean.commonutils.MemoryUtils;
import com.melnovio.boost.clean.commonutils.views.BackGroundChangeLayout;
import com.melnovio.boost.clean.commonutils.views.BlockRelativeLayout;
import com.melnovio.superbooster.boost.R;
import com.melnovio.superbooster.boost.activity.adapter.BoostListAdapter;
import com.melnovio.superbooster.boost.activity.bean.AppInfo;
import com.melnovio.superbooster.boost.activity.bean.BoosterScanEvent;
import com.melnovio.superbooster.boost.activity.view.Rotate3dAnimation;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BoostScanActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private BoostListAdapter adapter;
	private CircularProgressButton progressButton;
	private BackGroundChangeLayout background;
	private RelativeLayout content;
	private RelativeLayout percentLayout;
	private RelativeLayout sizeLayout;
	private TextView sizeText;
	private TextView flagText;
	/**
	 * Latest scan event, null until the first one arrives. Its type decides whether selection and
	 * the panel flip are allowed.
	 */
	private BoosterScanEvent event;
	private LottieAnimationView animView;
	private TextView usedPercent;
	private TextView usedSizeTextView;
	/**
	 * Built once by initOpenAnim and reused for every later flip.
	 */
	private Rotate3dAnimation openAnimation;
	/**
	 * Set only by a button press. onDestroy then has RamManager remove its list.
	 */
	private boolean clean;
	/**
	 * Stays null until the first startBoost, so its null check lets startBoost do its setup only
	 * once.
	 */
	private BlockRelativeLayout boostAnimLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boost_scan);
		// Registration comes before initData starts the scan, so onScanCompleted is subscribed
		// from the start. The matching unregister is in onDestroy.
		EventBus.getDefault().register(this);
		initView();
		initData();
	}

	private void initView(){
		listView = findViewById(R.id.boost_list);
		background = findViewById(R.id.booster_background);
		progressButton = findViewById(R.id.circularButton1);
		progressButton.setIndeterminateProgressMode(true);
		// Starts at 1, the same value simulateSuccessProgress animates from.
		progressButton.setProgress(1);
		progressButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clean = true;
				// With a selection, the boost animation runs and reports selectedSize. With none,
				// the result screen opens at once with 0.
				if (RamManager.getInstance(BoostScanActivity.this).selectedSize > 0) {
					startBoost(RamManager.getInstance(BoostScanActivity.this).selectedSize);
				} else {
					startResultActivity(0);
				}
				// cleanRam still runs after startResultActivity has called finish, because finish
				// does not stop this method.
				RamManager.getInstance(BoostScanActivity.this).cleanRam();
			}
		});
		simulateSuccessProgress(progressButton);
		usedPercent = findViewById(R.id.used_present);
		usedSizeTextView = findViewById(R.id.used_size_text);
		// Used and total RAM are read once, at creation, and joined with a slash.
		usedSizeTextView.setText(MemoryUtils.getUsedRAMSize(this) + "/" + MemoryUtils.getRAMTotalSize(this));
		simulateUsedPercent();
		content = findViewById(R.id.boost_content);
		percentLayout = findViewById(R.id.boost_rel_1);
		sizeLayout = findViewById(R.id.boost_rel_2);
		sizeText = findViewById(R.id.used_size);
		flagText = findViewById(R.id.flag_size);
		listView.setLayoutAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				long savedSize = RamManager.getInstance(BoostScanActivity.this).getTotalCacheSize();
				// A SCAN_COMPLETED event, or no event yet, never flips to the size panel. A total of zero
				// keeps the percent panel.
				if (event != null && event.type != BoosterScanEvent.SCAN_COMPLETED) {
					if (savedSize > 0) {
						String[] ss = FormatUtils.formatBytesToStringNew(savedSize);
						sizeText.setText(ss[0]);
						flagText.setText(ss[1]);
						initOpenAnim();
						content.startAnimation(openAnimation);
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		listView.setOnItemClickListener(this);
	}

	private void initData(){
		adapter = new BoostListAdapter();
		// The scan runs while the two animations play. Its apps are read later through
		// getRunningApps.
		RamManager.getInstance(this).startScanRunningApps();
		int percent = MemoryUtils.getRamUsedPercent(this);
		// Used percent picks the background tint. Below 60 it stays as is, 60 to 74 fades from
		// safe to risk, and 75 and up fades from safe to danger. For example, 74 gives risk and 75
		// gives danger.
		if(percent >= 60 && percent < 75){
			background.changeBg(ContextCompat.getColor(this, R.color.safe), ContextCompat.getColor(this, R.color.risk), 3000);
		} else if(percent >= 75){
			background.changeBg(ContextCompat.getColor(this, R.color.safe), ContextCompat.getColor(this, R.color.danger), 3000);
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onScanCompleted(final BoosterScanEvent event){
		BoostScanActivity.this.event = event;
		// Below 100 the progress animation is still running, so only the event is stored. The
		// animation's last frame then does the setup.
		if(progressButton.getProgress() >= 100){
			if(DeviceUtil.getSystemSDKINT() >= Build.VERSION_CODES.O){
				// The boost step is posted so it runs on a later pass of the main thread, not
				// inside this event callback.
				mTitleView.post(new Runnable() {
					@Override
					public void run() {
						Random random = new Random();
						// On Android O and later, a random cleaned size of 200 to 299 MiB is used.
						// If nextInt returns 50, this gives 250 * 1024 * 1024 = 262,144,000 bytes,
						// well within int range.
						startBoost((random.nextInt(100) + 200) * 1024 * 1024);
						RamManager.getInstance(BoostScanActivity.this).cleanRam();
					}
				});
				return;
			}
			// A SCAN_COMPLETED event shows the list with the button disabled. HAS_COMPLETED shows it
			// with the button enabled. Any other type keeps the current adapter and flips to the size
			// panel 200 ms later.
			if(event.type == BoosterScanEvent.SCAN_COMPLETED || event.type == BoosterScanEvent.HAS_COMPLETED){
				if(event.type == BoosterScanEvent.SCAN_COMPLETED) {
					progressButton.setEnabled(false);
				} else {
					progressButton.setEnabled(true);
					if(RamManager.getInstance(BoostScanActivity.this).selectedSize > 0) {
						progressButton.setCompleteText(getString(R.string.boost) + " " + RamManager.getInstance(this).getFormtCacheSize(RamManager.getInstance(this).selectedSize));
					}else{
						progressButton.setCompleteText(getString(R.string.boost));
					}
				}
				// The list gets its adapter on this path or at the progress animation's end.
				// Before that it stays empty.
				adapter.setData(RamManager.getInstance(this).getRunningApps());
				listView.setAdapter(adapter);
			} else {
				progressButton.setEnabled(true);
				if(RamManager.getInstance(BoostScanActivity.this).selectedSize > 0) {
					progressButton.setText(getString(R.string.boost) + " "  + RamManager.getInstance(this).getFormtCacheSize(RamManager.getInstance(this).selectedSize));
				} else {
					progressButton.setText(getString(R.string.boost));
				}
				adapter.notifyDataSetChanged();
				// After 200 ms, the total cache size is read again. If it is nonzero, it is split
				// into the two size texts and the content panel flips. A total of 0 leaves the
				// percent panel in place.
				content.postDelayed(new Runnable() {
					@Override
					public void run() {
						long savedSize = RamManager.getInstance(BoostScanActivity.this).getTotalCacheSize();
						if(savedSize > 0){
							String[] ss = FormatUtils.formatBytesToStringNew(savedSize);
							sizeText.setText(ss[0]);
							flagText.setText(ss[1]);
							initOpenAnim();
							content.startAnimation(openAnimation);
						}
					}
				}, 200);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// RamManager's list is removed only after a button press. Leaving the screen without
		// boosting keeps it.
		if(clean){
			RamManager.getInstance(this).removeList();
		}
	}

	private void simulateSuccessProgress(final CircularProgressButton circularButton) {
		// Runs for 800 ms from 1 to 100. Each frame below 100 is copied to the button.
		ValueAnimator progressAnimation = ValueAnimator.ofInt(1, 100);
		progressAnimation.setDuration(800);
		progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		progressAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				// The value 100 is never passed straight to setProgress. The button reaches 100
				// only here, at the animation's end, so onScanCompleted can use progress >= 100 to
				// mean the animation is finished.
				if (value == 100) {
					// When the event is already in, this last frame does the same setup
					// onScanCompleted would have done, and only then sets progress to 100.
					if (BoostScanActivity.this.event != null) {
						if (BoostScanActivity.this.event.type == BoosterScanEvent.SCAN_COMPLETED || BoostScanActivity.this.event.type == BoosterScanEvent.HAS_COMPLETED) {
							if(BoostScanActivity.this.event.type == BoosterScanEvent.SCAN_COMPLETED) {
								circularButton.setEnabled(false);
							} else {
								circularButton.setEnabled(true);
								if(RamManager.getInstance(BoostScanActivity.this).selectedSize > 0) {
									// The complete text is set before the button is moved to 100,
									// so it is ready when that state shows.
									progressButton.setCompleteText(getString(R.string.boost) + " " + RamManager.getInstance(BoostScanActivity.this).getFormtCacheSize(RamManager.getInstance(BoostScanActivity.this).selectedSize));
								}else{
									progressButton.setCompleteText(getString(R.string.boost));
								}
							}
							adapter.setData(RamManager.getInstance(BoostScanActivity.this).getRunningApps());
							listView.setAdapter(adapter);
						}else{
							circularButton.setEnabled(true);
							if(RamManager.getInstance(BoostScanActivity.this).selectedSize > 0) {
								progressButton.setText(getString(R.string.boost) + " " + RamManager.getInstance(BoostScanActivity.this).getFormtCacheSize(RamManager.getInstance(BoostScanActivity.this).selectedSize));
							}else{
								progressButton.setText(getString(R.string.boost));
							}
							// The scan may end before this animation does, so the list is set here too.
							adapter.setData(RamManager.getInstance(BoostScanActivity.this).getRunningApps());
							listView.setAdapter(adapter);
						}
						// Set after the list and texts are ready, so any event arriving from now
						// on sees 100 and is handled fully in onScanCompleted.
						circularButton.setProgress(100);
						// On Android O and later, the boost starts on its own with a random size,
						// as in onScanCompleted. If both paths post it, startBoost's guard keeps
						// the second call from adding another view.
						if(DeviceUtil.getSystemSDKINT() >= Build.VERSION_CODES.O){
							mTitleView.post(new Runnable() {
								@Override
								public void run() {
									Random random = new Random();
									startBoost((random.nextInt(100) + 200) * 1024 * 1024);
									RamManager.getInstance(BoostScanActivity.this).cleanRam();
								}
							});
						}
					} else {
						// The scan goes on: its event finds the button at 100 and sets up the screen.
						circularButton.setProgress(100);
					}
				} else {
					circularButton.setProgress(value);
				}
			}
		});
		progressAnimation.start();
	}

	private void simulateUsedPercent(){
		final int percent = MemoryUtils.getRamUsedPercent(this);
		// Counts the shown percent up from 0 to the used percent over 700 ms. The percent is read
		// here separately from initData's read.
		ValueAnimator percentAnimation = ValueAnimator.ofInt(0, percent);
		percentAnimation.setDuration(700);
		percentAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		percentAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				usedPercent.setText(value + "");
			}
		});
		percentAnimation.start();
	}

	private void initOpenAnim(){
		if(openAnimation == null) {
			// The pivot is the panel's centre, measured when the animation is first built. Later
			// size changes do not move it.
			openAnimation = new Rotate3dAnimation(0, 90, content.getWidth()/2,
					content.getHeight()/2, 400, true);
			openAnimation.setDuration(400);
			openAnimation.setFillAfter(true);
			openAnimation.setInterpolator(new AccelerateInterpolator());
			openAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// At 90 degrees the panel is edge-on, so the panels swap here. The second half
					// turns from 270 to 360 so the size panel finishes the flip facing front.
					percentLayout.setVisibility(View.GONE);
					sizeLayout.setVisibility(View.VISIBLE);
					Rotate3dAnimation rotateAnimation = new Rotate3dAnimation(270, 360, content.getWidth()/2,
							content.getHeight()/2, 400, false);
					rotateAnimation.setDuration(400);
					rotateAnimation.setFillAfter(true);
					rotateAnimation.setInterpolator(new DecelerateInterpolator());
					content.startAnimation(rotateAnimation);
				}
			});
		}
	}

	/**
	 * Only the first call builds the view and its listener. Later calls do nothing, so the first
	 * cleanSize is the one reported.
	 */
	private synchronized void startBoost(final long cleanSize){
		if(boostAnimLayout == null) {
			boostAnimLayout = findViewById(R.id.cloud);
			// The Lottie view is inflated without a parent and then added to fill the cloud
			// layout.
			animView = (LottieAnimationView) LayoutInflater.from(this).inflate(R.layout.
					boost_anim_view, null);
			boostAnimLayout.addView(animView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			boostAnimLayout.setVisibility(View.VISIBLE);
			animView.addAnimatorListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
                   // The result screen opens only if the activity is still alive when the
                   // animation ends.
                   if(!isFinishing() && !isDestroyed()){
					   startResultActivity(cleanSize);
				   }
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
		}
	}

	private void startResultActivity(long cleanSize){
		Intent intent = new Intent(this, BoostResultActivity.class);
		// BoostResultActivity receives the size under CLEAN_SIZE. This activity then fades out and
		// finishes, so back navigation does not return here.
		intent.putExtra(BoostResultActivity.CLEAN_SIZE, cleanSize);
		startActivity(intent);
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Selection is locked for SCAN_COMPLETED events and before any event arrives. Each toggle adds or
		// removes the app's size and count exactly once, so the totals stay in step with the
		// selected flags.
		if(event != null && event.type != BoosterScanEvent.SCAN_COMPLETED) {
			// The item at the tapped position is the AppInfo whose flag and size are toggled.
			AppInfo info = (AppInfo) adapter.getItem(position);
			// Example: with selectedSize 0 and count 0, tapping an unselected app whose cacheSize
			// is 50 MB gives 50 MB and 1. Tapping it again brings both back to 0.
			if(info.selected){
				RamManager.getInstance(this).selectedSize -= info.cacheSize;
				RamManager.getInstance(this).selectedCount --;
			} else {
				RamManager.getInstance(this).selectedSize += info.cacheSize;
				RamManager.getInstance(this).selectedCount ++;
			}
			info.selected = !info.selected;
			adapter.notifyDataSetChanged();
			// Enabling follows the count, not the size. A selected app with cacheSize 0 still
			// enables the button, while the label below shows the plain boost text.
			if(RamManager.getInstance(this).selectedCount > 0){
				progressButton.setEnabled(true);
			} else {
				progressButton.setEnabled(false);
			}
			if(RamManager.getInstance(this).selectedSize > 0){
				progressButton.setText(getString(R.string.boost) + " " + RamManager.getInstance(this).getFormtCacheSize(RamManager.getInstance(this).selectedSize));
			} else {
				progressButton.setText(getString(R.string.boost));
			}
		}
	}
}
