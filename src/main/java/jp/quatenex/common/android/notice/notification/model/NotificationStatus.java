/*
 * Notification states. parse upper-cases with the default locale and returns UNDEFINED for null or
 * unmatched text.
 */
package jp.quatenex.common.android.notice.notification.model;

import java.util.Locale;

public enum NotificationStatus {
	OPENED, CLOSED, SCHEDULED, NONE, PREOPEN, UNDEFINED;

	public static NotificationStatus parse(String status) {
		try {
			return valueOf(status.toUpperCase(Locale.getDefault()));
		} catch (Exception e) {
			return UNDEFINED;
		}
	}
}
