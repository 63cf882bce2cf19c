package jp.quatenex.common.android.notice.model;

import java.util.List;

import jp.quatenex.common.android.notice.notification.model.NotificationType;

/**
 * Wraps a list of NotificationType. notices starts as null rather than an empty list, so readers
 * must check it before use.
 */
public final class NoticeList {
	public List<NotificationType> notices = null;
}
