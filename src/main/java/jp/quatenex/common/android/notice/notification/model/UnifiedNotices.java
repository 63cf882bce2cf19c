/*
 * Combined result of three lookups: notifications, board new counts and app info. Each section has
 * a has-flag, its data and its own NoticeException, so one section can fail while the others
 * succeed. toString prints data and errors but omits the three has-flags.
 */
package jp.quatenex.common.android.notice.notification.model;

import jp.quatenex.common.android.notice.appinfo.model.AppInfoData;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.model.NoticeException;

public final class UnifiedNotices {
	
	//Notification
	public boolean hasNotifications;
	public NotificationResult notifications;
	public NoticeException notificationError;
	
	//NewCount
	public boolean hasNewCount;
	public BoardNewCount newCount;
	public NoticeException newCountError;
	
	//AppInfo
	public boolean hasAppInfo;
	public AppInfoData appInfo;
	public NoticeException appInfoError;
	
	@Override
	public final String toString() {
		return "UnifiedNotices [notifications=" + notifications
				+ ", notificationError=" + notificationError + ", appInfo="
				+ appInfo + ", appInfoError=" + appInfoError + ", newCount="
				+ newCount + ", newCountError=" + newCountError + "]";
	}
}
