package jp.quatenex.app.util;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the owning activity when any dialog button is pressed.
 */
final class FinishOnClickListener implements DialogInterface.OnClickListener {
  private final Activity activity;

  FinishOnClickListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.activity.finish();
    return;
  }
}
