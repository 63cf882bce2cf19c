/*
 * Splits one combined response into three sections, notifications, noticeNewCount and app, and
 * delegates each to its own converter. Each section carries either a result, handed to the
 * matching parser, or otherwise an error, handed to ErrorParser, so parse fills either the model
 * field or its error field for each section. toJson reverses the choice, preferring the model when
 * it is non-null.
 */
package jp.quatenex.common.android.notice.parser;

import jp.quatenex.common.android.notice.appinfo.model.AppInfoData;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.model.NoticeErrorDto;
import jp.quatenex.common.android.notice.notification.model.NotificationResult;
import jp.quatenex.common.android.notice.notification.model.UnifiedNoticesData;

import org.json.JSONException;
import org.json.JSONObject;

public final class NoticeResponseParser extends ModelParser<UnifiedNoticesData> {
	JsonConverter<NotificationResult> notificationListJSONConverter = new JsonConverter<NotificationResult>(new NotificationListParser());
	JsonConverter<BoardNewCount> boardNewCountJSONConverter = new JsonConverter<BoardNewCount>(new NewCountParser());
	JsonConverter<AppInfoData> appInfoJSONConverter = new JsonConverter<AppInfoData>(new AppInfoParser());
	JsonConverter<NoticeErrorDto> errorJSONConverter = new JsonConverter<NoticeErrorDto>(new ErrorParser());
	
	@Override
	public UnifiedNoticesData parse(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		if (json.has("result")) {
			json = json.getJSONObject("result");
		}
		UnifiedNoticesData data = new UnifiedNoticesData();
		// notifications
		JSONObject pushNotificationJson = json.getJSONObject("notifications");
		// The whole section is passed rather than its result, because the sub-parser unwraps
		// result itself; {"result":{...}} goes to NotificationListParser, while {"error":{...}}
		// goes to ErrorParser, which needs that error key.
		if (pushNotificationJson.has("result")) {
			data.notifications = notificationListJSONConverter.parse(pushNotificationJson.toString());
		} else {
			data.notificationError = errorJSONConverter.parse(pushNotificationJson.toString());
		}
		// notice new count
		JSONObject centerNotificationJson = json.getJSONObject("noticeNewCount");
		if (centerNotificationJson.has("result")) {
			data.newCount = boardNewCountJSONConverter.parse(centerNotificationJson.toString());
		} else {
			data.newCountError = errorJSONConverter.parse(centerNotificationJson.toString());
		}
		// appinfo
		JSONObject appInfoJson = json.getJSONObject("app");
		if (appInfoJson.has("result")) {
			data.appInfo = appInfoJSONConverter.parse(appInfoJson.toString());
		} else {
			data.appInfoError = errorJSONConverter.parse(appInfoJson.toString());
		}
		return data;
	}

	@Override
	public JSONObject toJson(UnifiedNoticesData data) throws JSONException {
		JSONObject json = new JSONObject();
		if (data.notifications != null) {
			// serialize returns text, so each section is stored as a JSON string value rather than
			// a nested object.
			json.put("notifications", notificationListJSONConverter.serialize(data.notifications));
		} else {
			json.put("notifications", errorJSONConverter.serialize(data.notificationError));
		}
		if (data.newCount != null) {
			json.put("noticeNewCount", boardNewCountJSONConverter.serialize(data.newCount));
		} else {
			json.put("noticeNewCount", errorJSONConverter.serialize(data.newCountError));
		}
		if (data.appInfo != null) {
			json.put("app", appInfoJSONConverter.serialize(data.appInfo));
		} else {
			json.put("app", errorJSONConverter.serialize(data.appInfoError));
		}
		return json;
	}

}
