package com.linecorp.linesnapmovie.activity;

import android.view.View;

import com.linecorp.snapmovie.R;

/**
 * A plain tap on the shutter only shows a hint to press and hold; the release after a hold is no
 * tap.
 */
final class HoldTapClickListener implements View.OnClickListener {
    final CameraActivity activity;
    HoldTapClickListener(CameraActivity activity) { this.activity = activity;}
    @Override
    public final void onClick(View v) {
        if (!activity.longPressed) {
            activity.showToast(R.string.popup_message_record_holdtap);
        }
    }
}
