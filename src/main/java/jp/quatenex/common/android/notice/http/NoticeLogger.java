/*
 * Thin wrapper over android.util.Log bound to one tag. debug and verbose write only when
 * NoticeConfig.isDebug() is true, and error writes only when Log.isLoggable reports ERROR for the
 * tag. A null message is logged as the text "null", and a Throwable message logs its message with
 * its stack trace.
 */
package jp.quatenex.common.android.notice.http;

import android.util.Log;

import jp.quatenex.common.android.notice.NoticeConfig;

/**
 * 로깅 클래스. debug, verbose 로그는 NoticeConfig.isDebug()일 때만 남긴다.
 */
public final class NoticeLogger {

	/** 기본 로거. */
	public static final NoticeLogger defaultLogger = new NoticeLogger("n");

	protected final String tag;

	public NoticeLogger(String tag) {
		if (tag == null)
			throw new NullPointerException("tag is null.");
		// Log.isLoggable rejects tags over 23 characters on older Android, so a long tag fails
		// here when the logger is built, not later when it logs.
		if (23 < tag.length())
			throw new IllegalArgumentException("tag's length is over 23. : " + tag);

		this.tag = tag;
	}

	public void debug(Object message) {
		if (NoticeConfig.isDebug()) {
			if (message == null) {
				Log.d(tag, "null");
			} else {
				if (message instanceof Throwable) {
					Throwable e = (Throwable)message;
					Log.d(tag, e.getMessage(), e);
				} else {
					Log.d(tag, message.toString());
				}
			}
		}
	}

	public void debug(Object message, Throwable t) {
		if (NoticeConfig.isDebug()) {
			Log.d(tag, message == null ? "null" : message.toString(), t);
		}
	}

	public void error(Object message) {

		if (Log.isLoggable(tag, Log.ERROR)) {
			if (message == null) {
				Log.e(tag, "null");
			} else {
				if (message instanceof Throwable) {
					Throwable e = (Throwable)message;
					Log.e(tag, e.getMessage(), e);
				} else {
					Log.e(tag, message.toString());
				}
			}
		}
	}

	public void error(Object message, Throwable t) {

		if (Log.isLoggable(tag, Log.ERROR)) {
			Log.e(tag, message == null ? "null" : message.toString(), t);
		}

	}

	public void verbose(Object message) {
		if (NoticeConfig.isDebug()) {
			if (message == null) {
				Log.v(tag, "null");
			} else {
				if (message instanceof Throwable) {
					Throwable t = (Throwable)message;
					Log.v(tag, t.getMessage(), t);
				} else {
					Log.v(tag, message.toString());
				}
			}
		}
	}

}
