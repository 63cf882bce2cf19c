/*
 * Finishes CameraActivity whenever the dialog it is attached to is dismissed, whatever caused the
 * dismissal.
 */
package com.linecorp.linesnapmovie.activity;

import android.content.DialogInterface;

final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final CameraActivity activity;
    FinishOnDismissListener(CameraActivity activity) { this.activity = activity; }
    @Override
    public final void onDismiss(DialogInterface dialog) { activity.finish(); }
}
