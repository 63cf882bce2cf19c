/*
 * Notification kinds. parse lower-cases with the default locale and returns undefined for null or
 * any unmatched name.
 */
package jp.quatenex.common.android.notice.notification.model;

import java.util.Locale;

public enum NotificationType {
	update, system, forceupdate, maintenance, page, banner, undefined;

	public static NotificationType parse(String type) {
		try {
			return valueOf(type.toLowerCase(Locale.getDefault()));
		} catch (Exception e) {
			return undefined;
		}
	}
}
