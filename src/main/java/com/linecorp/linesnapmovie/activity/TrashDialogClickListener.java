/*
 * Handles the trash dialog. The negative button (-2) repeatedly deletes the last clip from the
 * shutter button until getClips reports none, unless recording is in progress. The positive button
 * (-1) acts like a click on the preview container with a null view.
 */
package com.linecorp.linesnapmovie.activity;

import android.content.DialogInterface;

import com.linecorp.linesnapmovie.view.CircleProgressWheelButton;
import jp.quatenex.app.util.AppLog;

import java.util.List;

final class TrashDialogClickListener implements DialogInterface.OnClickListener {
    final CameraActivity activity;
    TrashDialogClickListener(CameraActivity activity) { this.activity = activity;}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (-2 == which) {
            if (!activity.recording) {
                List<CircleProgressWheelButton.Clip> paths = activity.shutterButton.getClips();
                if (paths != null) {
                    // The loop checks the size of the list fetched once above, so it stops only
                    // when deleteLastClip shrinks that same list.
                    while (paths.size() > 0) {
                        AppLog.debugWithTag(CameraActivity.TAG,
                                "trash button trace -- > showTrashDialog : deleteClip !!! ");
                        activity.shutterButton.deleteLastClip();
                    }
                }
            }
        } else if (-1 == which) {
            activity.onClickPreviewContainer(null);
        }
    }
}
