/*
 * Maps one notification between JSON and NotificationData, including its optional list of target
 * conditions. parse treats id, revision, status, open, close, type and format as required; toJson
 * writes every field back and adds targets only when the list is non-null.
 */
package jp.quatenex.common.android.notice.parser;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.NotificationType;
import jp.quatenex.common.android.notice.notification.model.TargetCondition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class NotificationParser extends ModelParser<NotificationData> {
	
	@Override
	public NotificationData parse(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		if (json.has("result")) {
			json = json.getJSONObject("result");
		}
		
		NotificationData data = new NotificationData();
		data.setId(json.getLong("id"));
		data.setRevision(json.getLong("revision"));
		data.setStatus(json.getString("status"));
		// Optional fields take org.json defaults when missing: empty string for text, false for
		// flags and 0 for btnType and interval.
		data.setBody(json.optString("body"));
		data.setTitle(json.optString("title"));
		data.setContentUrl(json.optString("contentUrl"));
		data.setOpen(json.getLong("open"));
		data.setClose(json.getLong("close"));
		data.setImmediately(json.optBoolean("immediately"));
		data.setStartupOnly(json.optBoolean("startupOnly"));
		data.setRepeat(json.optBoolean("repeat"));
		// type is stored as the raw string; toJson writes the result of NotificationType.parse for
		// it instead of the string itself.
		data.type = json.getString("type");
		data.setFormat(json.getInt("format"));
		data.setBtnType(json.optInt("btnType"));
		data.setLinkUrl(json.optString("linkUrl"));
		data.setMarketAppLink(json.optString("marketAppLink"));
		data.setInterval(json.optInt("interval"));
		
		// optJSONArray returns null when targets is absent or not an array, leaving the model's
		// targets unset.
		JSONArray targetJson = json.optJSONArray("targets");
		if (targetJson != null) {
			data.setTargets(parseTargets(targetJson));
		}
		return data;
	}

	@Override
	public JSONObject toJson(NotificationData data) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", data.getId());
		json.put("revision", data.getRevision());
		json.put("status", data.getStatus());
		json.put("body", data.getBody());
		json.put("title", data.getTitle());
		json.put("contentUrl", data.getContentUrl());
		json.put("open", data.getOpen());
		json.put("close", data.getClose());
		json.put("immediately", data.isImmediately());
		json.put("startupOnly", data.isStartupOnly());
		json.put("repeat", data.isRepeat());
		json.put("type", NotificationType.parse(data.type));
		json.put("format", data.getFormat());
		json.put("btnType", data.getBtnType());
		json.put("linkUrl", data.getLinkUrl());
		json.put("marketAppLink", data.getMarketAppLink());
		json.put("interval", data.getInterval());
		if (data.getTargets() != null) {
			json.put("targets", toJsonArray(data));
		}
		return json;
	}
	
	/**
	 * Each target becomes an object of type, value and condition, with type written through its
	 * toString, in list order.
	 */
	private static JSONArray toJsonArray(NotificationData data) throws JSONException {
		List<JSONObject> objs = new ArrayList<JSONObject>();
		for (TargetCondition target : data.getTargets()) {
			JSONObject obj = new JSONObject();
			obj.put("type", target.getType().toString());
			obj.put("value", target.getValue());
			obj.put("condition", target.getCondition());
			objs.add(obj);
		}
		return new JSONArray(objs);
	}
	
	private static List<TargetCondition> parseTargets(JSONArray targetJsonArray) throws JSONException {
		List<TargetCondition> targets = new ArrayList<TargetCondition>();
		for (int i = 0; i < targetJsonArray.length(); i++) {
            // Each element is cast to JSONObject and copied by reparsing its text; all three keys
            // are required strings, so an element lacking condition makes the whole parse throw.
            String targetJson = ((JSONObject) targetJsonArray.get(i)).toString();
            JSONObject obj = new JSONObject(targetJson);
            TargetCondition target = new TargetCondition();
            target.setType(obj.getString("type"));
            target.setValue(obj.getString("value"));
            target.setCondition(obj.getString("condition"));
            targets.add(target);
        }
		return targets;
	}
}
