/*
 * Builds, but does not show, a delete-all confirmation dialog. One listener gets both buttons, so
 * it must tell them apart by which: BUTTON_NEGATIVE is delete and BUTTON_POSITIVE is cancel.
 */
package com.linecorp.linesnapmovie.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.linecorp.snapmovie.R;

public final class DeleteConfirmDialog {
	public static AlertDialog buildDeleteDialog(final Activity activity,
			final DialogInterface.OnClickListener deleteConfirmListener) {
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage(R.string.popup_message_delete_clip_all)
				.setNegativeButton(R.string.popup_btn_delete,
						deleteConfirmListener)
				.setPositiveButton(R.string.popup_btn_cancel,
						deleteConfirmListener).create();
		return dialog;
	}
}
