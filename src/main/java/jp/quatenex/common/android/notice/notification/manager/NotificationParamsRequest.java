/*
 * Extends NoticeGetter's request parameters with notification state. It always sends the saved
 * last revision as notificationLocalRv. It adds the board's stored request timestamp only when
 * nonzero, and its newMarkTerm only when positive. boardId builds both the preference key and the
 * BoardActions lookup, so setBoardId must run before the parameters are built.
 */
package jp.quatenex.common.android.notice.notification.manager;

import jp.quatenex.common.android.notice.board.BoardActions;
import jp.quatenex.common.android.notice.http.NameValueList;
import jp.quatenex.common.android.notice.url.NoticeGetter;
import jp.quatenex.common.android.notice.util.PrefUtil;

public final class NotificationParamsRequest<T> extends NoticeGetter<T> {

	private String boardId;
	
	public final void setBoardId(String boardId) {
		this.boardId = boardId;
	}
	
	@Override
	protected final void addParams(NameValueList params) {
		super.addParams(params);
		
		{
			// Despite the variable name, the value sent is the last revision saved by
			// mergeNotifications.
			long localTimestamp = NotificationDataManager.getLastRevision();
			params.addPair("notificationLocalRv", "" + localTimestamp);
		}
		{
			// With boardId unset, the key becomes "board_request_timestamp_null".
			String key = "board_request_timestamp_" + boardId;
			long timestamp = PrefUtil.getLongPref(key);
			if(timestamp != 0) {
				params.addPair("noticeTimestamp", "" + timestamp);
			}
		}
		{
			int newTerm = BoardActions.forBoard(boardId).newMarkTerm;
			if(newTerm > 0) {
				params.addPair("noticeNewTerm", "" + newTerm);
			}
		}
	}
}
