/*
 * Converts a notification batch, with its lastRv, count, timestamp and internal flag, to and from
 * JSON, handing each array element to a NotificationParser through a JsonConverter. Unlike
 * NoticeResponseParser, toJson nests the notifications as a real JSON array of objects.
 */
package jp.quatenex.common.android.notice.parser;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.NotificationResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class NotificationListParser extends ModelParser<NotificationResult> {
	JsonConverter<NotificationData> notificationJSONConverter = new JsonConverter<NotificationData>(new NotificationParser());
	
	@Override
	public NotificationResult parse(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		if (json.has("result")) {
			json = json.getJSONObject("result");
		}
		
        NotificationResult result = new NotificationResult();
        // lastRv, count, timestamp and the notifications array are required and throw
        // JSONException when missing; internal defaults to false.
        result.setLastRv(json.getLong("lastRv"));
        result.setCount(json.getInt("count"));
        result.setTimestamp(json.getLong("timestamp"));
        result.setInternal(json.optBoolean("internal"));
        JSONArray notificationArray = json.getJSONArray("notifications");
        if (notificationArray != null) {
            result.setNotifications(parseNotifications(notificationArray));
        }
        return result;
	}

	@Override
	public JSONObject toJson(NotificationResult data) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("lastRv", data.getLastRv());
		json.put("count", data.getCount());
		json.put("timestamp", data.getTimestamp());
		json.put("internal", data.isInternal());
		if (data.getNotifications() != null) {
			json.put("notifications", toJsonArray(data));
		}
		return json;
	}
	
	/**
	 * Builds a list of JSONObjects first and wraps it in one JSONArray, keeping the input order.
	 */
	private JSONArray toJsonArray(NotificationResult data) throws JSONException {
		List<JSONObject> objs = new ArrayList<JSONObject>();
		for (NotificationData notification : data.getNotifications()) {
			JSONObject obj = notificationJSONConverter.toJsonObject(notification);
			objs.add(obj);
		}
		return new JSONArray(objs);
	}

	private List<NotificationData> parseNotifications(JSONArray notificationJsonArray) throws JSONException {
		List<NotificationData> notifications = new ArrayList<NotificationData>();
		for (int i = 0; i < notificationJsonArray.length(); i++) {
            // Each element must be a JSON object or the cast fails; it is turned back into text
            // because the converter only accepts strings, and NotificationParser parses it again.
            String notificationJson = ((JSONObject) notificationJsonArray.get(i)).toString();
            NotificationData notification = notificationJSONConverter.parse(notificationJson);
            notifications.add(notification);
        }
		return notifications;
	}

}
