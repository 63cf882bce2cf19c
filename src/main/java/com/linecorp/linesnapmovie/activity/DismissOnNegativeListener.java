/*
 * Dialog button handler that dismisses the dialog on the positive button only. Clicks on the
 * negative, neutral or any other button reach the empty default and change nothing.
 */
package com.linecorp.linesnapmovie.activity;

import android.content.DialogInterface;

final class DismissOnNegativeListener implements DialogInterface.OnClickListener {
    final CameraActivity activity;
    DismissOnNegativeListener(CameraActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                dialog.dismiss();
                break;
            default:
        }
    }
}
