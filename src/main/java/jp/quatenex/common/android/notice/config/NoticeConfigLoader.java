/*
 * Reads the properties asset named by NoticeConfig.getPropertiesFileName and copies its settings
 * into NoticeConfig's static setters. It sets the app id, phase, market, the polling and cache
 * values, and one BoardInfo for each fixed category. It returns before setting anything when the
 * name is empty or no properties were read. Numbers go through parseLong or parseInt, so a
 * malformed value throws out of loadConfig. A context must be available, since background names
 * are resolved to resource ids through it.
 */
package jp.quatenex.common.android.notice.config;

import android.content.Context;

import java.util.Locale;
import java.util.Properties;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.http.NoticeLogger;
import jp.quatenex.common.android.notice.http.StringUtil;
import jp.quatenex.common.android.notice.model.ServerMode;

/**
 * 노티스 config 로더 클래스.
 */
public final class NoticeConfigLoader {

	/**
	 * Replaced on every call to loadConfig.
	 */
	private static Properties properties;

	private static final NoticeLogger logger = new NoticeLogger("LineNoticeConfigManager");

	/**
	 * properties에서 게시판 정보를 읽어오는 카테고리들.
	 */
	private static final String[] categories = {
		"notice",
		"help",
		"terms"
	};

	/**
	 * properties에서 값을 읽어서 config객체 생성.
	 */
	public static void loadConfig() {

		String propertiesFileName = NoticeConfig.getPropertiesFileName();

		if (StringUtil.isEmpty(propertiesFileName)) {
			logger.debug("propertiesFileName empty!!");
			return;
		}

		// The name is non-empty at this point, so PropertiesLoader never falls back to its default
		// file name on this path.
		properties = PropertiesLoader.loadProperties(propertiesFileName, "line.notice.properties");

		// PropertiesLoader gives back empty properties when the asset cannot be opened or read, so
		// a missing file ends the load here.
		if (properties.isEmpty()) {
			logger.debug("properties is empty!!");
			return;
		}

		String appId = properties.getProperty("appId");
		if (StringUtil.isNotEmpty(appId)) {
			NoticeConfig.setAppId(appId);
		}

		String phase = properties.getProperty("phase");
		if (StringUtil.isNotEmpty(phase)) {
			// Upper-cased before ServerMode.parse, so "beta" is parsed as "BETA".
			phase = phase.toUpperCase(Locale.getDefault());
			NoticeConfig.setPhase(ServerMode.parse(phase));
		}

		String market = properties.getProperty("market");
		if (StringUtil.isNotEmpty(market)) {
			NoticeConfig.setMarket(market);
		}

		String notificationPolling = properties.getProperty("notification.polling");
		// An absent polling value falls back to 10 and an absent new-count cache to 60.
		NoticeConfig.setNotificationPolling(StringUtil.isNotEmpty(notificationPolling) ? Long.parseLong(notificationPolling) : 10L);

		String boardNewCountCache = properties.getProperty("board.newCount.cache");
		NoticeConfig.setBoardNewCountCache(StringUtil.isNotEmpty(boardNewCountCache) ? Long.parseLong(boardNewCountCache) : 60L);

		Context context = NoticeConfig.getContext();

		// Each category starts from BoardInfo's defaults (listSize 20, includeBody false,
		// newMarkTerm 3), and only keys that are present override them. For "help" the keys read
		// are board.category.help.listSize, .includeBody, .newMarkTerm, .title and .background. A
		// BoardInfo is added for each of the three categories even when none of its keys exist.
		for (String category : categories) {

			String listSizeKey = String.format("board.category.%s.listSize", category);
			String includeBodyKey = String.format("board.category.%s.includeBody", category);
			String newMarkTermKey = String.format("board.category.%s.newMarkTerm", category);
			String titleKey = String.format("board.category.%s.title", category);
			String bgResKey = String.format("board.category.%s.background", category);

			BoardInfo boardInfo = new BoardInfo();
			boardInfo.category = category;

			if (StringUtil.isNotEmpty(properties.getProperty(listSizeKey))) {
				boardInfo.listSize = Long.parseLong(properties.getProperty(listSizeKey));
			}
			if (StringUtil.isNotEmpty(properties.getProperty(includeBodyKey))) {
				boardInfo.includeBody = Boolean.parseBoolean(properties.getProperty(includeBodyKey));
			}
			if (StringUtil.isNotEmpty(properties.getProperty(newMarkTermKey))) {
				boardInfo.newMarkTerm = Integer.parseInt(properties.getProperty(newMarkTermKey));
			}
			if (StringUtil.isNotEmpty(properties.getProperty(titleKey))) {
				boardInfo.headerTitle = properties.getProperty(titleKey);
			}
			if (StringUtil.isNotEmpty(properties.getProperty(bgResKey))) {
				// Looks up a drawable by this name in the app's own package; getIdentifier returns
				// 0 when there is none, which equals the default.
				int headerResId = context.getResources().getIdentifier(properties.getProperty(bgResKey), "drawable",
						context.getPackageName());
				boardInfo.headerResId = headerResId;
			}

			NoticeConfig.addBoardInfo(boardInfo);
		}

		String appinfoCache = properties.getProperty("appinfo.cache");

		// Falls back to 60 when absent, like the new-count cache.
		NoticeConfig.setAppInfoCache(StringUtil.isNotEmpty(appinfoCache) ? Long.parseLong(appinfoCache) : 60L);
	}




}
