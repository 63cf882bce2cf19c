/*
 * Holds the notice library's settings in static volatile fields, so any thread sees the latest
 * value written. Several setters and getters are aliases that forward to one field. setContext
 * also derives the debug flag from the app's debuggable flag. initialize() resets the values the
 * app sets, but leaves the user id, the polling and cache times and the debug flag. Board infos
 * live in a map that is locked on itself for every access.
 */
package jp.quatenex.common.android.notice;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.http.StringUtil;
import jp.quatenex.common.android.notice.model.LineTarget;
import jp.quatenex.common.android.notice.model.ServerMode;

/**
 * 공지 라이브러리 설정. 같은 값을 여러 이름으로 읽고 쓰는 메소드는 모두 한 필드를 공유한다.
 */
public final class NoticeConfig {

	/**
	 * Set only by setContext, which NoticeManager.init calls. openStream dereferences it, so it
	 * must be set first.
	 */
	private static volatile Context context;
	private static volatile NoticeEventListener listener;
	private static volatile boolean debug;

	private static volatile ServerMode serverMode = ServerMode.REAL;
	private static volatile LineTarget target = LineTarget.LINE3RD;
	private static volatile String appId;
	private static volatile String defaultLanguage = "";
	private static volatile String language = "";
	private static volatile String country = "";
	private static volatile String market = "";
	private static volatile String userId;
	private static volatile String propertiesFileName;
	private static volatile boolean newly;
	private static volatile boolean noticeEnabled;
	private static volatile boolean boardEnabled;
	private static volatile Class<? extends Activity> boardActivity;
	private static volatile Map<String, String> customParams;

	/** polling, cache 시간 (분). */
	private static volatile long notificationPolling = 10L;
	private static volatile long boardNewCountCache = 60L;
	private static volatile long appInfoCache = 60L;

	/**
	 * Keyed by category: adding a second BoardInfo with the same category replaces the first.
	 */
	private static final Map<String, BoardInfo> boardInfos = new HashMap<String, BoardInfo>();

	/**
	 * 앱이 설정하는 값을 기본값으로 되돌린다. context, listener, properties에서 읽은 게시판 정보는 남는다.
	 */
	public static void initialize() {
		serverMode = ServerMode.REAL;
		target = LineTarget.LINE3RD;
		appId = null;
		defaultLanguage = "";
		language = "";
		country = "";
		market = "";
		noticeEnabled = false;
		boardEnabled = false;
		boardActivity = null;
		customParams = null;
	}

	static void setContext(Context context) {
		NoticeConfig.context = context;
		// Debug follows the debuggable flag, the same test AppEnvironment.isDevelopment uses.
		debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static Context getContext() {
		return context;
	}

	static void setListener(NoticeEventListener listener) {
		NoticeConfig.listener = listener;
	}

	public static NoticeEventListener getListener() {
		return listener;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void setServerMode(ServerMode mode) {
		serverMode = mode;
	}

	/**
	 * Alias of setServerMode; both write serverMode.
	 */
	public static void setPhase(ServerMode mode) {
		setServerMode(mode);
	}

	public static ServerMode getServerMode() {
		return serverMode;
	}

	public static void setLineTarget(LineTarget lineTarget) {
		target = lineTarget;
	}

	public static LineTarget getTarget() {
		return target;
	}

	public static void setAppId(String id) {
		appId = id;
	}

	/**
	 * setAppName and setServiceId are aliases of setAppId, so whichever is called last wins.
	 */
	public static void setAppName(String name) {
		setAppId(name);
	}

	public static void setServiceId(String id) {
		setAppId(id);
	}

	public static String getAppId() {
		return appId;
	}

	public static void setDefaultLanguage(String lang) {
		defaultLanguage = lang;
	}

	public static void setLanguage(String lang) {
		language = lang;
	}

	/**
	 * 언어가 설정되지 않았으면 기본 언어를 돌려준다.
	 */
	public static String getLanguage() {
		return StringUtil.isEmpty(language) ? defaultLanguage : language;
	}

	public static void setCountry(String countryCode) {
		country = countryCode;
	}

	public static String getCountry() {
		return country;
	}

	/**
	 * Alias of getCountry.
	 */
	public static String getCountryCode() {
		return getCountry();
	}

	public static void setMarket(String marketId) {
		market = marketId;
	}

	public static String getMarket() {
		return market;
	}

	/**
	 * getMarketCode and getMarketId both read the one market field.
	 */
	public static String getMarketCode() {
		return getMarket();
	}

	public static String getMarketId() {
		return getMarket();
	}

	public static String getUserId() {
		return userId;
	}

	public static boolean isNewly() {
		return newly;
	}

	public static String getPropertiesFileName() {
		return propertiesFileName;
	}

	/**
	 * Nothing here turns it off again except initialize(). NoticeManager's poll checks this flag
	 * on every round.
	 */
	public static void enableNotice() {
		noticeEnabled = true;
	}

	public static boolean isNoticeEnabled() {
		return noticeEnabled;
	}

	public static void enableBoard() {
		boardEnabled = true;
	}

	public static void setBoardActivity(Class<? extends Activity> activityClass) {
		boardActivity = activityClass;
	}

	public static Class<? extends Activity> getBoardActivity() {
		return boardActivity;
	}

	/**
	 * HashMap has no locking of its own, so puts and gets both synchronize on the map.
	 */
	public static void addBoardInfo(BoardInfo boardInfo) {
		synchronized (boardInfos) {
			boardInfos.put(boardInfo.category, boardInfo);
		}
	}

	public static BoardInfo getBoardInfo(String category) {
		synchronized (boardInfos) {
			return boardInfos.get(category);
		}
	}

	/**
	 * The caller's map is kept as is, not copied, so later changes to it show through
	 * getCustomParams.
	 */
	public static void setExtras(Map<String, String> extras) {
		customParams = extras;
	}

	public static Map<String, String> getCustomParams() {
		return customParams;
	}

	/**
	 * In minutes. NoticeManager multiplies it by 60,000 for the next poll delay, so the default 10
	 * gives 600,000 ms.
	 */
	public static void setNotificationPolling(long minutes) {
		notificationPolling = minutes;
	}

	public static long getNotificationPolling() {
		return notificationPolling;
	}

	public static void setBoardNewCountCache(long minutes) {
		boardNewCountCache = minutes;
	}

	public static void setAppInfoCache(long minutes) {
		appInfoCache = minutes;
	}

	public static long getAppInfoCache() {
		return appInfoCache;
	}

	/** connection timeout (ms). */
	public static int getConnectionTimeout() {
		// Fixed at 10,000 ms and not settable.
		return 10 * 1000;
	}

	/** 공지 화면 리소스(언어 파일, 팝업 이미지)의 asset 경로. */
	public static String getResourceRoot() {
		return "notice/";
	}

	public static InputStream openStream(String path) throws IOException {
		// Opens from the app's assets through the stored context, so init must have run first.
		return context.getAssets().open(path);
	}
}
