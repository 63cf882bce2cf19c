/*
 * Loading dialog that ignores the back button while its task's cancelable flag is false; otherwise
 * Dialog's default back handling runs.
 */
package jp.quatenex.dialog.task;

import android.content.Context;

import jp.quatenex.app.ui.LoadingDialog;

final class CancellableDialog extends LoadingDialog {
	final DialogTask task;
	CancellableDialog(DialogTask task, Context context) {
		super(context);
		this.task = task;
	}

	@Override
	public final void onBackPressed() {
		if( ! task.cancelable){
			return;
		}
		super.onBackPressed();
	}
}
