/*
 * Dialog button handler for ShareActivity: only the positive button acts, by dismissing the
 * dialog, which fires whatever dismiss listener the dialog has. Every other button falls through
 * without doing anything.
 */
package com.linecorp.linesnapmovie.activity;

import android.content.DialogInterface;

final class ShareDialogClickListener implements DialogInterface.OnClickListener
{
    final ShareActivity shareActivity;

    ShareDialogClickListener(ShareActivity shareActivity)
    {
        this.shareActivity = shareActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which)
    {
        switch (which)
        {
            case DialogInterface.BUTTON_POSITIVE:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
