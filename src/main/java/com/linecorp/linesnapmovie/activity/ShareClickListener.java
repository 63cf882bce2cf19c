/*
 * Forwards a click to ShareActivity.onClickPlay, but only once the activity's mVideoView exists;
 * clicks before that are ignored.
 */
package com.linecorp.linesnapmovie.activity;

import android.view.View;

final class ShareClickListener implements View.OnClickListener
{
    final ShareActivity shareActivity;

    ShareClickListener(ShareActivity shareActivity)
    {
        this.shareActivity = shareActivity;
    }

    @Override
    public final void onClick(final View v)
    {
        if(this.shareActivity.mVideoView != null)
        {
            this.shareActivity.onClickPlay(v);
        }
    }
}
