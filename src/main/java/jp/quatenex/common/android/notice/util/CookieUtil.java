/*
 * Stores key/value pairs in the WebView cookie store as secure cookies and flushes them through
 * CookieSyncManager. setCookies fetches the CookieManager lazily, enables cookie acceptance, and
 * caches it in a static field. clearCookies drops that field, so the next setCookies fetches the
 * manager again. getCookieSyncManager rebuilds the sync manager from the configured context when
 * getInstance throws.
 */
package jp.quatenex.common.android.notice.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.Map;
import java.util.Set;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.http.NoticeLogger;

public final class CookieUtil {

	private static CookieManager cookieManager = null;
	
	public static void clearCookies() {
		if(cookieManager != null) {
			// Only expired cookies are removed here; session and unexpired cookies, including ones
			// set by setCookies, stay in the store.
			cookieManager.removeExpiredCookie();
		}
		cookieManager = null;
	}

	public static void createCookieSyncManager(Context context) {
		try {
			CookieSyncManager.createInstance(context);
		} catch(Exception ex) {
			NoticeLogger.defaultLogger.error("createCookieSyncManager createInstance", ex);
		}
	}
	
	public static CookieSyncManager getCookieSyncManager() {
		try {
			return CookieSyncManager.getInstance();
		} catch(Exception ex) {
			// getInstance throws when createInstance was never called, so the manager is created
			// from NoticeConfig's context and fetched again; if creation failed too, the second
			// call's exception reaches the caller.
			createCookieSyncManager(NoticeConfig.getContext());
			return CookieSyncManager.getInstance();
		}
	}
	
	/**
	 * Sets each entry of the map as a secure cookie for the domain and syncs.
	 */
	public static void setCookies(String domain, Map<String, String> map) {
		
		if(cookieManager == null) {
			cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
		}
		
		CookieManager manager = cookieManager;
		
		Set<String> keys = map.keySet();
		for(String key : keys) {
			String value = (String)map.get(key);
			
			// For key "LANUSERINFO" and value "a%3Ab" this builds "LANUSERINFO=a%3Ab; secure"; the
			// value is not escaped here, so callers must encode it.
			String cookie = key + "=" + value;
			cookie += "; secure";
			manager.setCookie(domain, cookie);
		}
		
		getCookieSyncManager().sync();
	}
}
