package com.linecorp.linesnapmovie.activity;

import android.content.DialogInterface;

/**
 * Any button dismisses the dialog and clears the low-battery guard (batteryDialogShown) so the notice can show again.
 */
final class ResetFlagClickListener implements DialogInterface.OnClickListener {
    final CameraActivity activity;
    ResetFlagClickListener(CameraActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.batteryDialogShown = false;
    }
}
