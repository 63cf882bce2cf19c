/*
 * Dialog button handler that dismisses the dialog only when the positive button is pressed. Any
 * other button falls through to the empty default and leaves the dialog open.
 */
package com.linecorp.linesnapmovie.activity;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final CameraActivity activity;
    DismissClickListener(CameraActivity activity) { this.activity = activity; }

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
