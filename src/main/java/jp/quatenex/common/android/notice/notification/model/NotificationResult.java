/*
 * Result of a notification fetch: the last revision, a count, the notification list, a timestamp
 * and an internal flag.
 */
package jp.quatenex.common.android.notice.notification.model;

import java.util.List;

public final class NotificationResult {


	/**
	 * Starts at 0. When 0 is passed on to NotificationDataManager.mergeNotifications, the stored
	 * revision is left unchanged.
	 */
	private long lastRv = 0;
	public final long getLastRv() {
		return lastRv;
	}

	public final void setLastRv(long lastRv) {
		this.lastRv = lastRv;
	}


	private int count;
	public final int getCount() {
		return count;
	}
	public final void setCount(int count) {
		this.count = count;
	}


	/**
	 * Null until set; toString then prints "null".
	 */
	private List<NotificationData> notifications;
	public final List<NotificationData> getNotifications() {
		return notifications;
	}

	public final void setNotifications(List<NotificationData> notifications) {
		this.notifications = notifications;
	}

	private long timestamp;
	public final long getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	private boolean internal;
	public final boolean isInternal() {
		return internal;
	}

	public final void setInternal(boolean internal) {
		this.internal = internal;
	}

	@Override
	public final String toString() {
		// The label reads NotificationResultModel, and the list is rendered through its own
		// toString.
		return "NotificationResultModel [lastRv=" + lastRv + ", count=" + count
				+ ", notifications=" + notifications + ", timestamp="
				+ timestamp + ", internal=" + internal + "]";
	}
}
