package com.linecorp.linesnapmovie.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.linesnapmovie.share.ShareHelper.ShareTarget;

final class ShareMarketListener implements DialogInterface.OnClickListener {
	private final ShareHelper.ShareTarget shareTarget;
	
	ShareMarketListener(final ShareTarget shareTarget){
		this.shareTarget = shareTarget;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Opens the store page for the target's package; for FROMSYSTEM the id would be empty.
		final Uri uri = Uri.parse("market://details?id=" + shareTarget.toString());
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ShareHelper.appContext.startActivity(intent);
		return;
	}
}
