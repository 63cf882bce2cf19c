package jp.quatenex.common.android.notice;

import android.content.Context;

import jp.quatenex.common.android.notice.config.NoticeConfigLoader;
import jp.quatenex.common.android.notice.util.DeviceInfo;

/**
 * 공지 라이브러리의 시작점.
 */
public final class NoticeManager {

	public static void init(Context context) {
		NoticeConfig.setContext(context);
		DeviceInfo.init();
		NoticeConfigLoader.loadConfig();
	}

	public static void setEventListener(NoticeEventListener listener) {
		NoticeConfig.setListener(listener);
	}
}
