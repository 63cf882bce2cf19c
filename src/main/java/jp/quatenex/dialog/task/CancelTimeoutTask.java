/*
 * Timer task that cancels its DialogTask with interruption; DialogTask schedules it 100 minutes
 * out.
 */
package jp.quatenex.dialog.task;

import java.util.TimerTask;

final class CancelTimeoutTask extends TimerTask {
	final DialogTask task;
	CancelTimeoutTask(DialogTask task){
		this.task = task;
	}

	@Override
	public final void run() {
		task.cancel(true);
	}
}
