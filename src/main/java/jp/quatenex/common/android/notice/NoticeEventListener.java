package jp.quatenex.common.android.notice;

import jp.quatenex.common.android.notice.notification.model.NotificationData;

/**
 * 공지 이벤트를 앱에 전달한다.
 */
public interface NoticeEventListener {

	/**
	 * Called after a notice popup is shown, with the notice that popup shows.
	 */
	void onNotification(NotificationData data);

	/** 게시판, 공지의 LAN:// 링크 중 라이브러리가 처리하지 않는 것. */
	void onDeeplink(String deeplinkUrl);
}
