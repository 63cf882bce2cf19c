/*
 * Static entry point that merges notifications received from the server with those kept in
 * NotificationDatabase. It also keeps the last revision and two timestamps in preferences through
 * PrefUtil. mergeNotifications first writes valid incoming items and deletes invalid ones. It then
 * rereads the whole table, keeps rows that arrived in this batch or still validate, and removes
 * the rest. A separate in-memory list is exposed through get/setNotifications. clear resets the
 * table and the preferences together.
 */
package jp.quatenex.common.android.notice.notification.manager;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.http.NoticeLogger;
import jp.quatenex.common.android.notice.notification.validator.NotificationValidator;
import jp.quatenex.common.android.notice.notification.db.NotificationDatabase;
import jp.quatenex.common.android.notice.notification.db.NotificationDatabase.NotificationRow;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.parser.JsonConverter;
import jp.quatenex.common.android.notice.parser.NotificationParser;
import jp.quatenex.common.android.notice.util.PrefUtil;

import org.json.JSONException;

public final class NotificationDataManager {

	private static NoticeLogger logger = new NoticeLogger("LAN-NDManager");

	/**
	 * setNotifications replaces this reference, and getNotifications returns the held list object
	 * itself.
	 */
	private static List<NotificationData> notifications = new ArrayList<NotificationData>();
	public static synchronized List<NotificationData> getNotifications() {
		return notifications;
	}

	public static synchronized void setNotifications(
			final List<NotificationData> notifications) {
		NotificationDataManager.notifications = notifications;
	}

	private static synchronized void saveLastRevision(long lastRv) {
		PrefUtil.putLongPref("notice_last_revision", lastRv);
	}

	public static synchronized void saveServerTimestamp(long serverTimestamp) {
		PrefUtil.putLongPref("notice_server_timestamp", serverTimestamp);
	}

	public static synchronized void saveLocalTimestamp(long localTimestamp) {
		PrefUtil.putLongPref("notice_local_timestamp", localTimestamp);
	}

	public static long getLastRevision() {
		return PrefUtil.getLongPref("notice_last_revision");
	}

	public static long getServerTimestamp() {
		return PrefUtil.getLongPref("notice_server_timestamp");
	}

	public static long getLocalTimestamp() {
		return PrefUtil.getLongPref("notice_local_timestamp");
	}

	/**
	 * Each incoming item is checked with NotificationValidator.isValid. Valid items are stored
	 * with read timestamp 0, overwriting any earlier timestamp; invalid ones are deleted by id.
	 * Example: incoming 1 (valid) and 2 (invalid), stored 1, 2 and 3. Row 2 is removed, 1 is kept,
	 * and 3 is kept only if it still validates. The result follows selectAll order.
	 */
	public static synchronized List<NotificationData> mergeNotifications(
			List<NotificationData> list, long lastRv) {
		NotificationDatabase db = new NotificationDatabase(
				NoticeConfig.getContext());

		JsonConverter jc = new JsonConverter<NotificationData>(
				new NotificationParser());
		List<NotificationData> hasNotifications = new ArrayList<NotificationData>();

		for (NotificationData data : list) {
			if (NotificationValidator.isValid(data)) {
				hasNotifications.add(data);
				try {
					db.insertOrUpdate(data.getId(), jc.serialize(data), 0);
				} catch (JSONException e) {
					logger.error("mergeToNotificationListInDB id:"
							+ data.getId(), e);
				}
			} else {
				db.deleteNotification(data.getId());
			}
		}

		List<NotificationData> mergedNotifications = new ArrayList<NotificationData>();

		List<NotificationRow> rows = db.selectAll();
		logger.debug("notification db size : " + rows.size());
		for (NotificationRow row : rows) {
			try {
				NotificationData data = (NotificationData) jc.parse(row.jsonData);
				if (data != null) {
					if (containsId(hasNotifications, data.getId())) { // 서버에서맞으면저장만해주고
																		// 다음꺼
						mergedNotifications.add(data);
					} else {
						if (NotificationValidator.isValid(data)) { // 서버에서 안넘어왔어도
																	// 조건이
																	// 맞는건 넣어주고
																	// 틀리면
																	// 지움
							mergedNotifications.add(data);
						} else {
							db.deleteNotification(row.notiId);
						}
					}

				} else {
					// Rows whose JSON parses to null, or fails to parse, are logged and left in
					// the table.
					logger.error("db data to notiData error JsonData : "
							+ row.jsonData);
				}
			} catch (JSONException e) {
				logger.error("NoticePrefData json", e);
			}
		}

		// A lastRv of 0 leaves the previously saved revision in place.
		if (lastRv != 0) {
			saveLastRevision(lastRv);
		}

		return mergedNotifications;
	}

	/**
	 * Linear scan by id, used to tell whether a stored row arrived in the current batch.
	 */
	private static boolean containsId(List<NotificationData> list, long id) {
		for (NotificationData data : list) {
			if (data.getId() == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Drops and recreates the notification table, then calls PrefUtil.clearPreferences.
	 */
	public static void clear() {
		new NotificationDatabase(NoticeConfig.getContext()).resetTable();
		PrefUtil.clearPreferences();
	}
}
