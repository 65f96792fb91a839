/*
 * Binds one scanning progress row: a category icon on its background, a description, and a status
 * image that spins while the scan runs and switches to the full_selected image once the bean
 * reports it finished.
 */
package com.melnovio.superbooster.clean.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovio.superbooster.clean.R;
import com.melnovio.superbooster.clean.uibean.ScanningItemBean;

public class ScanningItemHolder extends RecyclerView.ViewHolder {


  private ImageView mIconView;
  private TextView mDescView;
  private ImageView mProgressView;

  public ScanningItemHolder(ViewGroup container) {
    super(LayoutInflater.from(container.getContext()).inflate(R.layout.clean_item_subtilte, container, false));

    initView();
  }

  private void initView() {
    mIconView = itemView.findViewById(R.id.icon);
    mDescView = itemView.findViewById(R.id.description);
    mProgressView = itemView.findViewById(R.id.progress_image);

  }

  public void setData(ScanningItemBean info) {
    mIconView.setBackgroundResource(info.getBackgroundId());
    mIconView.setImageResource(info.getIconId());
    mDescView.setText(info.getDesc());

    if (info.isFinished()) {
      // Stops any spin left from an earlier bind of this recycled view before the finished image
      // is set.
      mProgressView.clearAnimation();
      mProgressView.setImageResource(R.drawable.full_selected);
    } else {
      mProgressView.setImageResource(R.drawable.scanning);

      // One full turn around the image centre every 500 ms at constant speed, repeating until a
      // finished bind clears it.
      RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      rotateAnimation.setInterpolator(new LinearInterpolator());
      rotateAnimation.setDuration(500);
      rotateAnimation.setRepeatCount(Animation.INFINITE);

      mProgressView.startAnimation(rotateAnimation);
    }
  }
}
