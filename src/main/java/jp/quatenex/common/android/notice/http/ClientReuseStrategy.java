/*
 * Reuse strategy that marks each connection as reusable after any response, whatever its status or
 * headers say.
 */
package jp.quatenex.common.android.notice.http;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

/**
 *
 * 항상 connection을 재사용하도록 한다.
 *
 *
 */
final class ClientReuseStrategy implements ConnectionReuseStrategy {

    final HttpClientWrapper owner;

    ClientReuseStrategy(HttpClientWrapper owner) {
        this.owner = owner;
    }

    @Override
    public boolean keepAlive(HttpResponse response, HttpContext context) {
            return true;
    }


}
