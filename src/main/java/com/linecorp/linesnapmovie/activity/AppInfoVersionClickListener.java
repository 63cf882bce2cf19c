/*
 * Handles a tap on the app-info version entry. When the activity's hasLatestVersion flag is set,
 * it shows a dialog with the current version; otherwise, if noticeCallback is present, it opens
 * that callback's store link. It reads and writes the owning AppInfoActivity's fields directly,
 * and if neither case holds the tap does nothing.
 */
package com.linecorp.linesnapmovie.activity;

import android.view.View;

import com.linecorp.snapmovie.R;

import jp.quatenex.common.android.notice.notification.view.NoticeDialogBuilder;
import jp.quatenex.common.android.notice.resource.NoticeLanguage;
import jp.quatenex.common.android.notice.util.LanLinkUtil;

final class AppInfoVersionClickListener implements View.OnClickListener
{
	final AppInfoActivity activity;

	AppInfoVersionClickListener(AppInfoActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View view)
	{
		if(activity.hasLatestVersion)
		{
		    NoticeDialogBuilder builder = new NoticeDialogBuilder(activity);
            builder.setMessage(String.format(activity.getString(R.string.popup_message_ver_info), new Object[] {
                activity.currentVersion
            }));
            builder.setPositiveButton(NoticeLanguage.getString("ok"), activity.new DismissClickListener());
            activity.dialog = builder.create();
            // Back presses and outside taps cannot close this dialog, so it is closed through the
            // OK button's DismissClickListener owned by the activity.
            activity.dialog.setCancelable(false);
		    activity.dialog.show();
		} else
		if(activity.noticeCallback != null)
		{
			String browserLink = activity.noticeCallback.marketBrowserLink;
			String appLink = activity.noticeCallback.marketAppLink;
			// Fall back to the browser when the store can't be opened
			if(!LanLinkUtil.openGooglePlay(activity, appLink))
				LanLinkUtil.sendToBrowser(activity, browserLink);
			return;
		}
	}
}
