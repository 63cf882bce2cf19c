/*
 * Holds the same three sections as UnifiedNotices, with errors as NoticeErrorDto and no has-flags.
 * Each section pairs a data field with an error field, and either may be null.
 */
package jp.quatenex.common.android.notice.notification.model;

import jp.quatenex.common.android.notice.appinfo.model.AppInfoData;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.model.NoticeErrorDto;

public final class UnifiedNoticesData {
	
	//Notification
	public NotificationResult notifications;
	public NoticeErrorDto notificationError;
	
	//AppInfo
	public AppInfoData appInfo;
	public NoticeErrorDto appInfoError;
	
	//NewCount
	public BoardNewCount newCount;
	public NoticeErrorDto newCountError;
	
	@Override
	public final String toString() {
		return "UnifiedNoticesData [notifications=" + notifications
				+ ", notificationError=" + notificationError + ", appInfo="
				+ appInfo + ", appInfoError=" + appInfoError + ", newCount="
				+ newCount + ", newCountError=" + newCountError + "]";
	}
}
