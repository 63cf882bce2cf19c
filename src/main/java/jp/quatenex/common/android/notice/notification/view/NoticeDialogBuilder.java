/*
 * Builds the notice pop-up dialogs and behaves as AlertDialog.Builder does for the given context.
 */
package jp.quatenex.common.android.notice.notification.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 공지 팝업 dialog builder.
 */
public class NoticeDialogBuilder extends AlertDialog.Builder {

	public NoticeDialogBuilder(Context context) {
		super(context);
	}
}
