/*
 * Builds an Apache HttpClient connection manager that can be shared across threads, with plain
 * sockets for http on port 80 and SslLayeredSocketFactory for https on port 443.
 */
package jp.quatenex.common.android.notice.http;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public final class HttpClientFactory {

	/**
	 * http(80), https(443) 스킴을 가진 thread safe connection manager.
	 */
	public static ClientConnectionManager createConnectionManager(HttpParams params) {
		// Only these two schemes are registered, so a request with any other scheme finds no
		// socket factory.
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", new SslLayeredSocketFactory(), 443));
		return new ThreadSafeClientConnManager(params, registry);
	}
}
