/*
 * Reads and writes typed values in one private preferences file, "line_notice_pref", opened
 * through NoticeConfig's context. Every call throws RuntimeException when that context is null.
 * The getters fall back to fixed defaults, and the putters commit synchronously. AppInfoData is
 * cached as JSON together with a save timestamp that getCachedAppInfo can check against the
 * configured cache time. Per-board new-document counts are read as ints that putIntPref writes.
 */
package jp.quatenex.common.android.notice.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.appinfo.model.AppInfoData;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.http.StringUtil;
import jp.quatenex.common.android.notice.parser.AppInfoParser;
import jp.quatenex.common.android.notice.parser.JsonConverter;

import org.json.JSONException;

public final class PrefUtil {
	
	public static boolean getBooleanPref(String key) {
		// A missing key reads as false.
		return getPreferences().getBoolean(key, false);
	}

	public static String getStringPref(String key, String defaultString) {
		return getPreferences().getString(key, defaultString);
	}
	
	public static long getLongPref(String key) {
		// A missing key reads as 0, so a missing timestamp looks like the epoch and makes a
		// time-checked cache entry count as expired.
		return getPreferences().getLong(key, 0l);
	}

	public static void putBooleanPref(String key, boolean value) {
		SharedPreferences sp = getPreferences();
		Editor editor = sp.edit();
		editor.putBoolean(key, value);
		// commit writes to disk synchronously and blocks the calling thread; its success flag is
		// ignored.
		editor.commit();
	}

	public static void putStringPref(String key, String value) {
		SharedPreferences sp = getPreferences();
		Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void putLongPref(String key, long value) {
		SharedPreferences sp = getPreferences();
		Editor editor = sp.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	
	/**
	 * Stores ints such as the "new_document_count_" values that getNewDocumentCount reads back.
	 */
	public static void putIntPref(String key, int value) {
		SharedPreferences sp = getPreferences();
		Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	
	private static SharedPreferences getPreferences() {
		final Context context = NoticeConfig.getContext();
		if(context == null) {
			throw new RuntimeException("getSharedPreferences context is null");
		}
		// MODE_PRIVATE limits the file to this app's user ID.
		return context.getSharedPreferences("line_notice_pref", Context.MODE_PRIVATE);
	}
	
	public static void clearPreferences() {
		SharedPreferences.Editor editor = getPreferences().edit();
    	// Removes every key, including the app-info cache and its timestamp, so getCachedAppInfo
    	// returns null afterwards.
    	editor.clear();
    	editor.commit();
	}
	
    public static AppInfoData getCachedAppInfo(boolean cacheRoomRespect) {
        final String json = getStringPref("app_info", "");
        if(!StringUtil.isEmpty(json)) {
        	// when the cache time is respected, an outdated entry is not used
        	boolean expired = false;
        	// With cacheRoomRespect false, any stored JSON is parsed whatever its age.
        	if(cacheRoomRespect) {
				long lastTime = getLongPref("appInfo_timestamp");
				// getAppInfoCache is treated as minutes: a value of 30 gives 30 × 1000 × 60 =
				// 1,800,000 ms.
				long cacheSpaceTime = NoticeConfig.getAppInfoCache() * 1000L * 60L;
				// The entry counts as valid only strictly before lastTime + cacheSpaceTime; saved
				// at T with 30 minutes, it expires at T + 1,800,000 ms.
				if(!(System.currentTimeMillis() < lastTime + cacheSpaceTime)) {
					expired = true;
				}
        	}

        	if(!expired) {
	            JsonConverter<AppInfoData> converter = new JsonConverter<AppInfoData>(new AppInfoParser());
	            try {
	            	// A JSON parse failure, like expiry or an empty cache, ends with null.
	            	AppInfoData appInfoData = converter.parse(json);
	            	return appInfoData;
	            } catch (JSONException ignore) {
	            }
        	}
        }
        return null;
    }
    
    public static BoardNewCount getNewDocumentCount(String boardKey) {
    	// Each board has its own key; for example, board "notice" uses
    	// "new_document_count_notice".
    	String key = "new_document_count_" + boardKey;
    	// -1 means no count is stored
    	int count = getPreferences().getInt(key, -1);
    	// Any negative stored value is also treated as missing.
    	if(count < 0) {
    		return null;
    	}
    	else {
    		BoardNewCount NewCount = new BoardNewCount();
    		NewCount.setNewCount(count);
    		return NewCount;
    	}
    }
    
    public static void saveAppInfo(AppInfoData appInfo) {
        JsonConverter<AppInfoData> converter = new JsonConverter<AppInfoData>(new AppInfoParser());
        try {
            // If serialization throws, neither the JSON nor the timestamp is written, and the
            // previous cache stays.
            String json = converter.serialize(appInfo);
            putStringPref("app_info", json);
            // The timestamp is written only with the json, so a failed serialize leaves both.
            putLongPref("appInfo_timestamp", System.currentTimeMillis());
        } catch (JSONException ignore) {
        }
    }

}
