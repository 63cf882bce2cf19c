/*
 * Runs ErrorLogSender.sendFailLog on an AsyncTask worker thread, posting the constructor's body to
 * NoticeUrls.getLogUrl(). The outcome is only written to the debug log, and the task's result is
 * always null.
 */
package jp.quatenex.common.android.notice.log;

import android.os.AsyncTask;

import jp.quatenex.common.android.notice.http.NoticeLogger;
import jp.quatenex.common.android.notice.url.NoticeUrls;

// 에러 로그를 백그라운드에서 서버로 전송한다.
public final class LoggingTask extends AsyncTask {
	private static NoticeLogger log = new NoticeLogger("LAN-LOG");
	
	/**
	 * Set once by the constructor and read later on the worker thread by doInBackground.
	 */
	String body;
	
	@Override
	protected final Object doInBackground(Object[] params) {
		String url = NoticeUrls.getLogUrl();
		ErrorLogSender ell = new ErrorLogSender();
		boolean result = ErrorLogSender.sendFailLog(url, body);
		log.debug("LoggingAsynTask result:" + result);
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	public LoggingTask(String body) {
		this.body = body;		
	}

}
