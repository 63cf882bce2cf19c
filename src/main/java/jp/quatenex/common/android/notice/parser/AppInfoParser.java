/*
 * Converts app information between JSON and AppInfoData in both directions. parse accepts either
 * the bare object or one wrapped under result, requires version and fills the other text fields
 * with empty-string defaults; a nested extras JSON text becomes a string map. toJson writes the
 * same keys back and stores extras as JSON text, so parse can read it again.
 */
package jp.quatenex.common.android.notice.parser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.quatenex.common.android.notice.http.NoticeLogger;
import jp.quatenex.common.android.notice.appinfo.model.AppInfoData;
import jp.quatenex.common.android.notice.http.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * アプリ情報のJSONとモデルを相互に変換します.
 */
final public class AppInfoParser extends ModelParser<AppInfoData> {
	@Override
	public AppInfoData parse(String response) throws JSONException {
		NoticeLogger.defaultLogger.debug("parseToModel:" + response);
		JSONObject json = new JSONObject(response);
		
		// Unwrapping here lets the same parser read a full response as well as a section that
		// NoticeResponseParser passes along with its result wrapper.
		if (json.has("result")) {
			json = json.getJSONObject("result");
		}
        
        AppInfoData appInfo  = new AppInfoData();
        // version is required and throws JSONException when absent, while the optString fields
        // below become empty strings instead.
        appInfo.version = json.getString("version");
        appInfo.versionCode = json.optString("versionCode");
        appInfo.marketAppLink = json.optString("marketAppLink");
        appInfo.marketBrowserLink = json.optString("marketBrowserLink");
        appInfo.marketShortUrl = json.optString("marketShortUrl");
        
        String extras = json.optString("extras");
		if (StringUtil.isNotEmpty(extras)) {
			JSONObject extrasJson = new JSONObject(extras);
			Iterator<String> keys = extrasJson.keys();
			Map<String, String> map = new HashMap<String, String>();
			while (keys.hasNext()) {
				String key = keys.next();
				// Each extras value is read as a string, so {"a":1} gives the map entry a -> "1".
				String value = extrasJson.getString(key);
				map.put(key, value);
			}
			appInfo.extras = map;
		}
		
        return appInfo;
	}

	@Override
	public JSONObject toJson(AppInfoData appInfo) throws JSONException {
		
		JSONObject json = new JSONObject();
		json.put("version", appInfo.version);
		json.put("versionCode", appInfo.versionCode);
		json.put("marketAppLink", appInfo.marketAppLink);
		json.put("marketBrowserLink", appInfo.marketBrowserLink);
		json.put("marketShortUrl", appInfo.marketShortUrl);
		if (appInfo.extras != null) {
			JSONObject extras = new JSONObject(appInfo.extras);
			json.put("extras", extras.toString());
		}
		NoticeLogger.defaultLogger.debug("parseToJson:" + json.toString());
		return json;
	}
}
