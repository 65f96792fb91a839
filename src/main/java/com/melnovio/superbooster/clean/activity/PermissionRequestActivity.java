/*
 * Asks the user for read access to external storage and opens the clean screen once it is granted.
 * The button either requests the permission on Android 6.0 and above or closes the screen when no
 * request is needed. The result callback reacts only to its own request code and treats an empty
 * result as a denial. onStart closes the screen early whenever PermissionUtils already reports the
 * permission as available.
 */
package com.melnovio.superbooster.clean.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovio.boost.clean.commonutils.PermissionUtils;
import com.melnovio.boost.clean.commonutils.views.BackView;
import com.melnovio.superbooster.clean.R;

public class PermissionRequestActivity extends BaseActivity {

  /**
   * Request code that matches this screen's permission request with its callback.
   */
  public static final int SD_CARD_PERMISSION_REQUEST_CODE = 3;

  private ImageView mIconView;
  private TextView mTitleTextView;
  private TextView mDescriptionView;
  private BackView mBackView;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.clean_permissin_request_activity);
    initView();
    initData();

    findViewById(R.id.permission_request_btn).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Below Android 6.0 permissions are granted at install time, so there is nothing to
        // request and the screen just closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED) {
            requestSdCardPermission();
          } else {
            finish();
          }
        } else {
          finish();
        }
      }
    });
  }

  /**
   * Runtime permission requests exist only from Android 6.0, which is why the caller checks the
   * SDK level first.
   */
  @RequiresApi(api = Build.VERSION_CODES.M) private void requestSdCardPermission() {
    this.requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
        SD_CARD_PERMISSION_REQUEST_CODE);
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    if (SD_CARD_PERMISSION_REQUEST_CODE == requestCode) {
      // An empty result array, such as from a cancelled request, is replaced by a single denial so
      // that reading index 0 below cannot fail.
      if (grantResults.length == 0) {
        grantResults = new int[] { PackageManager.PERMISSION_DENIED };
      }

      // On a denial nothing happens and the screen stays open, so the user can press the button
      // again.
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        startActivity(new Intent(this, CleanActivity.class));
        finish();
      }
    }
  }

  private void initView() {
    mIconView = (ImageView) findViewById(R.id.image);
    mTitleTextView = (TextView) findViewById(R.id.title);
    mDescriptionView = (TextView) findViewById(R.id.description);
    mBackView = (BackView) findViewById(R.id.back_view);
    mBackView.setTitleBackClickedListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }

  private void initData() {
    mIconView.setImageResource(R.drawable.clean_permission_request);
    mTitleTextView.setText(R.string.access_required);
    mDescriptionView.setText(R.string.permission_request_file_desc);
  }

  /**
   * Runs every time the screen becomes visible, including when the user comes back to it, so a
   * permission granted elsewhere closes it without further steps.
   */
  @Override protected void onStart() {
    super.onStart();
    boolean sdCardPermissionOpen = PermissionUtils.isSdCardPermissionOpen(this);
    if (sdCardPermissionOpen) {
      // Calls the base finish directly and skips this class's own finish override.
      super.finish();
    }
  }

  @Override public void finish() {
    super.finish();
    boolean sdCardPermissionOpen = PermissionUtils.isSdCardPermissionOpen(this);
    if (!sdCardPermissionOpen) {
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }
}
