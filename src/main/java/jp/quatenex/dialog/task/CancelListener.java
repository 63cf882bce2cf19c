/*
 * Passes a dialog's cancel event to its DialogTask: it logs the event and cancels the task,
 * allowing the running thread to be interrupted.
 */
package jp.quatenex.dialog.task;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
	final DialogTask task;
	CancelListener(DialogTask task) {
		this.task = task;
	}

	@Override
	public final void onCancel(DialogInterface di) {
		DialogTask.LOG.debug("execution cancelled");
		this.task.cancel(true);
	}
}
