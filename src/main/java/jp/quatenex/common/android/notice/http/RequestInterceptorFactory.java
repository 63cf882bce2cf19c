/*
 * Supplies an Apache HttpClient request interceptor that asks the server for gzip-compressed
 * responses.
 */
package jp.quatenex.common.android.notice.http;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

public final class RequestInterceptorFactory {

	/**
	 * gzip 응답을 요청한다. 응답은 GzipResponses가 풀어준다.
	 */
	public static HttpRequestInterceptor create() {
		return new HttpRequestInterceptor() {
			@Override
			public void process(HttpRequest request, HttpContext context) {
				// An Accept-Encoding header the caller already set is kept, so gzip is added only
				// when none is present.
				if (!request.containsHeader("Accept-Encoding")) {
					request.addHeader("Accept-Encoding", "gzip");
				}
			}
		};
	}
}
