/*
 * Routes URLs coming from notice pages. http and https URLs go to an external viewer. market URLs
 * go to Google Play when the configured market allows it. LAN-scheme URLs are dispatched on their
 * host part: "browser" opens the query as a URL, "board" calls BoardActions, and any other host is
 * forwarded to the notice listener. setCookieAndLoadUrl attaches a URL-encoded LANUSERINFO cookie,
 * built from DeviceInfo and NoticeConfig values, before loading a whitelisted https page.
 */
package jp.quatenex.common.android.notice.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.board.BoardActions;
import jp.quatenex.common.android.notice.board.BoardWhitelist;
import jp.quatenex.common.android.notice.http.NoticeLogger;
import jp.quatenex.common.android.notice.http.StringUtil;
import jp.quatenex.common.android.notice.model.LanSchemePair;

public final class LanLinkUtil {

	/** LAN scheme */
	public static String lanScheme = "LAN";
	
	/**
	 * openGooglePlay compares against this field, while isMarketScheme compares against the
	 * literal "market", so changing it affects only the former.
	 */
	public static String marketScheme = "market";
	
	/**
	 * These command names are compared case-insensitively with the host part that getLanSchemePair
	 * extracts.
	 */
	public static String browserCommand = "browser";
	public static String lanUserInfoCommand = "lanuserinfo";
	public static String closeCommand = "close";
	public static String boardCommand = "board";

	private static NoticeLogger logger = new NoticeLogger("LAN-" + LanLinkUtil.class.getSimpleName());
	
	/**
	 * Opens the url in a browser when its scheme is http or https.
	 * @return true if the url was handed to a browser
	 */
	public static boolean openHttpUrl(final Context context, String url) {
		if(StringUtil.isEmpty(url)) {
			return false;
		}
		final Uri uri = Uri.parse(url);
		
		if(isHttpScheme(uri) || isHttpsScheme(uri) ) {
			// startViewIntent catches and logs its own errors, so true means the intent was
			// attempted, not that an activity handled it.
			startViewIntent(context, uri);
			return true;
		}
		return false;
	}
	
	/**
	 * Handles a url with the LAN scheme.
	 * @return true if the url has the LAN scheme
	 */
	public static boolean handleLanLink(final Context context, String url) {
		if(StringUtil.isEmpty(url)) {
			return false;
		}

		final Uri uri = Uri.parse(url);
		
		if(!isLanScheme(uri)) {
			return false;
		}
		
		// The raw string is split by hand rather than through Uri, so the query keeps any further
		// '?' characters.
		LanSchemePair lanSchemePair = getLanSchemePair(url);
		if(lanSchemePair == null) {
			logger.debug("LanSchemePair null url:" + url);
			return true;
		}
		
		if(LanLinkUtil.isBrowserCommand(lanSchemePair.host)) {
			sendToBrowser(context, lanSchemePair.query);
		}
		else if(boardCommand.equalsIgnoreCase(lanSchemePair.host)) {
            final String query = lanSchemePair.query;
			if(StringUtil.isEmpty(query)) {
			    logger.debug("query is null.");
			}
			else {
				String[] queries = query.split("&");
				if(queries.length == 1) {
					BoardActions.openBoard(queries[0]);
				}
				else if(queries.length == 2) {
					BoardActions.openBoard(queries[0], queries[1]);
				}
			}
		}
		else {
			// other commands are passed on to the notice listener
			notifyListener(lanSchemePair.toUrl());
		}
		// Every URL that passed the scheme check is reported as handled, whatever the command did.
		return true;
	}
	
	/**
	 * Opens a market url in Google Play when the market is googleplay and Google Play is installed.
	 * @return true if the url was handed to Google Play
	 */
	public static boolean openGooglePlay(Context context, String url) {
		if(StringUtil.isEmpty(url)) {
			return false;
		}
		// Checked before parsing, so any market other than "googleplay" (ignoring case) returns
		// false for all URLs.
		if(!"googleplay".equalsIgnoreCase(NoticeConfig.getMarketId())) {
			return false;
		}
		
		final Uri uri = Uri.parse(url);
		final String scheme = uri.getScheme();
		if(scheme == null || !scheme.equalsIgnoreCase(marketScheme)) {
			return false;
		}
		
		if(!isGooglePlayInstalled(context)) {
			return false;
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Restricting the intent to the Play Store package keeps other market handlers from
		// receiving it; unlike startViewIntent, startActivity here is not wrapped in a try, so its
		// exceptions reach the caller.
		intent.setPackage("com.android.vending");
		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as the application context start
		// the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		context.startActivity(intent);
		return true;
	}

	private static  boolean isGooglePlayInstalled(Context context) {
		boolean installed = false;
		
		if(context != null) {
	    	PackageManager pm = context.getPackageManager();

			try {
				// getApplicationInfo throws NameNotFoundException when the package is absent,
				// which leaves installed false; a null context also yields false.
				pm.getApplicationInfo("com.android.vending",
						PackageManager.GET_META_DATA);
				installed = true;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}

		return installed;	
	}
	
	public static void sendToBrowser(final Context context, String url) {
	    logger.debug("sendToBrowser url:" + url);
	    // An empty URL is dropped silently apart from the debug log.
	    if(!StringUtil.isEmpty(url)) {
	    	startViewIntent(context, Uri.parse(url));
	    }
	}
	
	private static void startViewIntent(final Context context, Uri uri) {
        try {
		    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    context.startActivity(intent);
        } catch (Exception e) {
            logger.error("sendToBrowser error", e);
        }
	}
	
	/**
	 * Opens the url in a browser within the current task.
	 */
	public static void sendToBrowserInCurrentTask(final Context context, String url) {
	    logger.debug("sendToBrowserInCurrentTask url:" + url);
	    
	    	try {
				// Without FLAG_ACTIVITY_NEW_TASK the context must be an Activity; a null url makes
				// Uri.parse throw, which the catch logs like any other failure.
				Intent browse = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
				context.startActivity(browse);
			} catch(Exception e) {
				logger.error("sendToBrowserInCurrentTask error", e);
			}
	}
	
	/**
	 * Passes the url to the registered notice listener.
	 */
	public static void notifyListener(String url){
		// Empty URLs and a missing listener both drop the deeplink; the latter is only logged.
		if(!StringUtil.isEmpty(url)) {
			if(NoticeConfig.getListener() != null) {
				NoticeConfig.getListener().onDeeplink(url);
			}
			else {
				logger.debug("LineNoticeListener null");
			}
		}
	}
	
	/**
	 * Sets the LANUSERINFO cookie for a whitelisted https host and loads the url.
	 */
	public static void setCookieAndLoadUrl(WebView view, String url ) {
		Uri uri = Uri.parse(url);
		// A non-https URL is neither given a cookie nor loaded into the view.
		if(!isHttpsScheme(uri)) {
			logger.debug("uri scheme is not https!!");
			return;
		}
		
		List<String> whitelist = BoardWhitelist.getWhitelist();
		boolean contain = false;
		final String host = uri.getHost();
		for(String entry : whitelist) {
			// Stops at the first matching entry; without a match the method returns before
			// touching cookies or the view.
			if(isWhitelistedHost(host, entry)) {
				contain = true;
				break;
			}
		}
		if(!contain) {
			logger.debug("whitelist not contain " + url);
			return;
		}

		String domain = uri.getHost();
		
		StringBuilder cookieData = new StringBuilder();
		
		String moduleVersion = DeviceInfo.getModuleVersion();
		String packageName = NoticeConfig.getAppId();
		String appVersion = VersionUtil.truncateVersion(DeviceInfo.getAppVersion(), 3);
		String platformVersion = VersionUtil.truncateVersion(DeviceInfo.getPlatformVersion(), 2);
		String device = DeviceInfo.getDevice();
		String marketId = NoticeConfig.getMarketId();
		
		String language = NoticeConfig.getLanguage();
		String country = NoticeConfig.getCountry();
		String userId = NoticeConfig.getUserId();
		
		// This produces
		// "moduleVer:0.3.5,appId:…,appVer:1.2.3,platform:android,platformVer:4.4,device:…,marketId:…,language:…,country:…,userId:…";
		// a null value is appended as the text "null".
		cookieData.append("moduleVer:").append(moduleVersion).append(",appId:").append(packageName);
		cookieData.append(",appVer:").append(appVersion).append(",platform:android,platformVer:").append(platformVersion);
		cookieData.append(",device:").append(device).append(",marketId:").append(marketId);
		cookieData.append(",language:").append(language).append(",country:").append(country);
		cookieData.append(",userId:").append(userId);
		
		// The single-argument URLEncoder.encode uses the platform default charset; the colons and
		// commas become %3A and %2C, so the cookie value carries no raw separators.
		String cookieStr = URLEncoder.encode(cookieData.toString());

		Map<String, String> cookies = new HashMap<String, String>();
		cookies.put("LANUSERINFO", cookieStr);
		CookieUtil.setCookies(domain, cookies);
		
		logger.debug("setCookieNLoadUrl " + url);
		
		// The URL is loaded only after setCookies has synced, so the first request to the host can
		// carry the cookie.
		view.loadUrl(url);
	}
	
	private static boolean isWhitelistedHost(String host, String entry) {
		if(host == null || entry == null) {
			return false;
		}
		if(host.equalsIgnoreCase(entry.trim())) {
			return true;
		}
		final String entryHost = Uri.parse(entry.trim()).getHost();
		return entryHost != null && host.equalsIgnoreCase(entryHost);
	}
	
	public static boolean isHttpScheme(final Uri uri) {
		final String scheme = uri.getScheme();
		if(scheme != null && scheme.equalsIgnoreCase("http")) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public static boolean isHttpsScheme(final Uri uri) {
		final String scheme = uri.getScheme();
		if(scheme != null && scheme.equalsIgnoreCase("https")) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Matches the literal "market", not the marketScheme field.
	 */
	public static boolean isMarketScheme(final Uri uri) {
		final String scheme = uri.getScheme();
		if(scheme != null && scheme.equalsIgnoreCase("market")) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public static boolean isLanScheme(final Uri uri) {
		String scheme = uri.getScheme();
		if(scheme != null && scheme.equalsIgnoreCase(lanScheme)) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public static boolean isBrowserCommand(String host) {
		return browserCommand.equalsIgnoreCase(host);
	}
	
	public static boolean isLanUserInfoCommand(String host) {
		return lanUserInfoCommand.equalsIgnoreCase(host);
	}
	
	public static boolean isCloseCommand(String host) {
		return closeCommand.equalsIgnoreCase(host);
	}
	
	public static LanSchemePair getLanSchemePair(String url) {
		logger.debug("getLanSchemePair " + url);
		if(StringUtil.isEmpty(url)) {
			logger.debug("url empty");
			return null;
		}
		String lan = lanScheme + "://";
		int lanLen = lan.length();
		
		if(url.length() < lanLen) {
			logger.debug("url len less than scheme");
			return null;
		}
		String scheme = url.substring(0, lanLen);
		String rest = url.substring(lanLen);
		
		if(!lan.equalsIgnoreCase(scheme)) {
			logger.debug("it's not lan scheme " + scheme);
			return null;
		}
		
		LanSchemePair pair = new LanSchemePair();
		int idx = rest.indexOf("?");
		// Without a '?', the whole rest becomes the host and query keeps LanSchemePair's default.
		if(idx < 0) {
			pair.host = rest;
		}
		else {
			pair.host = rest.substring(0, idx);
			// idx is a valid index here, so this holds; a trailing '?' yields an empty query.
			if(rest.length() > idx) {
				pair.query = rest.substring(idx+1);
			}
			logger.debug(pair.toString());
		}
		return pair;
	}
}
