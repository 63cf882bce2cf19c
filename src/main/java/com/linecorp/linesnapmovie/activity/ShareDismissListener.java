/*
 * When the share dialog is dismissed, returns to CameraActivity and closes ShareActivity.
 * CLEAR_TOP with SINGLE_TOP reuses an existing CameraActivity instance rather than stacking a new
 * one. The extra flag asks the camera screen to clear its record time.
 */
package com.linecorp.linesnapmovie.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class ShareDismissListener implements DialogInterface.OnDismissListener
{
    final ShareActivity shareActivity;

    ShareDismissListener(ShareActivity shareActivity)
    {
        this.shareActivity = shareActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        Intent intent = new Intent(shareActivity.getApplicationContext(), CameraActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("clear_record_time", true);

        // The camera screen is started before cleanUp and finish, so ShareActivity releases its
        // resources only after the next screen has been requested.
        shareActivity.startActivity(intent);
        this.shareActivity.cleanUp();
        shareActivity.finish();
    }
}
