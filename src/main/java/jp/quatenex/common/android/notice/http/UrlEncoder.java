/*
 * Form-encodes a value as UTF-8 for use in URLs and turns null into an empty string.
 */
package jp.quatenex.common.android.notice.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlEncoder {

	/** UTF-8 form encoding. null은 ""로 보낸다. */
	public static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this checked exception is only rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}
}
