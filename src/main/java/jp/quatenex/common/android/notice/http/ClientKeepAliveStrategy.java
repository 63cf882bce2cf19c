/*
 * Keep-alive strategy that ignores the response and lets each pooled connection stay idle for a
 * fixed ten seconds.
 */
package jp.quatenex.common.android.notice.http;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

/**
 *
 * 클라이언트 keep-alive 스트레티지.
 *
 *
 */
final class ClientKeepAliveStrategy implements ConnectionKeepAliveStrategy {

    final HttpClientWrapper owner;

    ClientKeepAliveStrategy(HttpClientWrapper owner) {
        this.owner = owner;
    }

    @Override
    public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
        // 10 * 1000 milliseconds, whatever headers the server sent.
        return 10 * 1000L;
    }

}
