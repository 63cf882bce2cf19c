/*
 * Handles the exit dialog. Only the negative button leaves: it calls AppUtil.runInBackground and
 * ExitUtils.onExit with the activity's fromLine flag, in that order, then finishes CameraActivity.
 */
package com.linecorp.linesnapmovie.activity;

import android.content.DialogInterface;

import jp.quatenex.app.util.AppUtil;
import jp.quatenex.common.lib.app.util.helper.ExitUtils;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final CameraActivity activity;
    ExitDialogClickListener(CameraActivity activity) { this.activity = activity; }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // -2 is DialogInterface.BUTTON_NEGATIVE. Positive and neutral clicks do nothing here.
        if (-2 == which) {
            AppUtil.runInBackground(activity.fromLine);
            ExitUtils.onExit(activity, activity.fromLine);
            activity.finish();
        }
    }
}
