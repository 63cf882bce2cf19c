/*
 * Null-or-empty string checks, with isNotEmpty as the negation of isEmpty.
 */
package jp.quatenex.common.android.notice.http;

public final class StringUtil {

	/** null 또는 "" 이면 true. */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
