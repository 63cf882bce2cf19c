/*
 * Loads app info such as version and market links in the background. It builds on NoticeTask,
 * which calls loadCached first and calls fetch only when that returns null. loadCached returns the
 * copy kept by PrefUtil, and fetch requests the app URL and parses the JSON with AppInfoParser.
 * onResult writes fetched data back to PrefUtil, and the fetchStarted flag limits that write to
 * network results.
 */
package jp.quatenex.common.android.notice.appinfo;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.NoticeListener;
import jp.quatenex.common.android.notice.appinfo.model.AppInfoData;
import jp.quatenex.common.android.notice.config.NoticeTask;
import jp.quatenex.common.android.notice.http.NoticeLogger;
import jp.quatenex.common.android.notice.model.CallbackResult;
import jp.quatenex.common.android.notice.model.DefaultCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeException;
import jp.quatenex.common.android.notice.model.NoticeException.ErrorType;
import jp.quatenex.common.android.notice.parser.AppInfoParser;
import jp.quatenex.common.android.notice.parser.JsonConverter;
import jp.quatenex.common.android.notice.url.NoticeGetter;
import jp.quatenex.common.android.notice.url.NoticeUrls;
import jp.quatenex.common.android.notice.util.PrefUtil;

/**
 * 앱 정보 가져오는 클래스.
 *
 *
 */
public final class AppInfoTask extends NoticeTask<AppInfoData> {

	/**
	 * Stays false when the cache answered, so onResult does not write cached data back to prefs.
	 */
	private boolean fetchStarted = false;

	private static NoticeLogger logger = new NoticeLogger("LAN-AppInfoTask");

	public AppInfoTask(NoticeListener<AppInfoData> listener) {
		super(listener);
	}

	@Override
	protected CallbackResult<AppInfoData> loadCached() {
		try {
			// Called only to see whether it throws; the error result it leads to is non-null, so
			// the base task skips fetch.
			NoticeConfig.getContext();
		} catch (Exception e) {
			logger.error("AppInfoTask context is null");
			NoticeException error = new NoticeException(ErrorType.ILLEGAL_PARAMETER, "context is null");
			return new CallbackResult<AppInfoData>(error);
		}

		AppInfoData data = PrefUtil.getCachedAppInfo(true);
		// Left null when nothing is cached, which tells the base task to go to the network.
		CallbackResult<AppInfoData> cb = null;
		if (data != null) {
			logger.debug("AppInfoTask return cache data. " + data);
			cb = new CallbackResult<AppInfoData>(data);
		}

		return cb;

	}

	@Override
	protected DefaultCallbackResult<AppInfoData> fetch() {

		fetchStarted = true;
		NoticeGetter<AppInfoData> getter = new NoticeGetter<AppInfoData>();
		getter.setParser(new JsonConverter<AppInfoData>(new AppInfoParser()));

		String requestUrl = NoticeUrls.getAppExternalUrl();

		// The result is passed on as is; the base task turns a null into an UNKNOWN_ERROR result.
		return getter.fetch(requestUrl);

	}

	@Override
	protected void onResult(CallbackResult<AppInfoData> result) {
		// 최초로 fetch를 한 경우이면 caching작업 수행한다.
		if (result.hasData() && fetchStarted) {
			PrefUtil.saveAppInfo(result.getData());
		}

	}

}
