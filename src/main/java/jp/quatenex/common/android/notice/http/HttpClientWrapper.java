/*
 * Wraps a DefaultHttpClient for GET requests, and every wrapper shares one static connection
 * manager and one template of params. The constructor clones the template, adds the user agent,
 * creates the manager on first use and counts the open wrapper. close lowers the count and shuts
 * the manager down when it reaches zero, so each wrapper must be closed once. get appends
 * URL-encoded query pairs, runs the request and wraps gzip-encoded bodies so they are decompressed
 * on read. Callers release responses with closeResponse.
 */
package jp.quatenex.common.android.notice.http;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import jp.quatenex.common.android.notice.NoticeConfig;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * http 관련 wrapper 클래스. 공유 connection manager를 사용하며, gzip 응답은 풀어서 돌려준다.
 *
 *
 */
public class HttpClientWrapper implements Closeable {

    private static final NoticeLogger logger = new NoticeLogger(HttpClientWrapper.class.getSimpleName());

    protected final DefaultHttpClient client;
    protected final boolean decompressResponses;

    private static volatile BasicHttpParams sharedParams;

    public static final NameValuePair NO_PAIR = null;

    /**
     * Shared by every wrapper; close() on the last open wrapper shuts it down.
     */
    public static volatile ClientConnectionManager sharedConnectionManager = null;
    /**
     * Read and changed only under the class lock, in the constructor and in close.
     */
    private static int openWrappers = 0;

    public static void closeResponse(HttpResponse response) {
        if (response != null) {
            // Consuming the entity releases the connection back to the shared manager; a null
            // response or entity is ignored.
            consumeEntity(response.getEntity());
        }
    }

    public static void consumeEntity(HttpEntity entity) {
        if (entity != null) {
            try {
                entity.consumeContent();
            } catch (Exception ex) {
                // Failures while consuming are logged at verbose level only and not rethrown.
                logger.verbose(ex);
            }
        }
    }

    /*
     * http params 생성.
     */
    private static BasicHttpParams buildParams(String userAgent) {
        try {
            // The template is built on the first call and reused after that.
            if (sharedParams == null) {
                BasicHttpParams buf = defaultParams();
                sharedParams = buf;
            }
            // Cloned so that one wrapper's user agent does not go into the shared template.
            BasicHttpParams buf = (BasicHttpParams)sharedParams.clone();
            if (StringUtil.isNotEmpty(userAgent)) {
                HttpProtocolParams.setUserAgent(buf, userAgent);
            }
            return buf;
        } catch (Exception e) {
            logger.verbose(e);
            // On any failure, fresh defaults are returned and the user agent is not applied.
            return defaultParams();
        }
    }

    private static BasicHttpParams defaultParams() {
        BasicHttpParams p = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(p, false);
        // The connect timeout comes from NoticeConfig; the read timeout is a fixed 20000 ms, the
        // socket buffer 8192 bytes, and redirects are followed.
        HttpConnectionParams.setConnectionTimeout(p, NoticeConfig.getConnectionTimeout());
        HttpConnectionParams.setSoTimeout(p, 20000);
        HttpConnectionParams.setSocketBufferSize(p, 8192);

        HttpClientParams.setRedirecting(p, true);
        return p;
    }

    public HttpClientWrapper() {
        this(null);
    }

    public HttpClientWrapper(String userAgent) {
        // The byte argument only selects the private constructor; its value is not used.
        this(userAgent, (byte)0);
    }

    /**
     * Creates a new HttpClientWrapper with the given {@code userAgent} to be
     * sent in requests.
     */
    private HttpClientWrapper(String userAgent, byte dummy) {
        BasicHttpParams httpParams = buildParams(userAgent);

        synchronized (HttpClientWrapper.class) {
            if (sharedConnectionManager == null) {
                // The manager gets plain defaults, not this wrapper's user-agent params.
                sharedConnectionManager = HttpClientFactory.createConnectionManager(defaultParams());
            }
            // Counted in the same lock that creates the manager, so a close in another thread sees
            // this wrapper and does not shut the manager down under it.
            openWrappers++;
        }

        client = new DefaultHttpClient(sharedConnectionManager, httpParams);
        decompressResponses = true;

        client.addRequestInterceptor(RequestInterceptorFactory.create());

        client.setKeepAliveStrategy(new ClientKeepAliveStrategy(this));
        client.setReuseStrategy(new ClientReuseStrategy(this));
    }

    @Override
    public final void close() {
        synchronized (HttpClientWrapper.class) {
            // The shared manager is shut down only when the last open wrapper closes.
            if (--openWrappers > 0) {
                return;
            }
            client.getConnectionManager().shutdown();
            sharedConnectionManager = null; //close 후 null설정.
        }
    }

    /**
     * 파라미터를 query string으로 붙여서 GET 요청한다.
     */
    public final HttpResponse get(String baseUrl, List<NameValuePair> pairs) throws IOException {

        String url = baseUrl;
        if (pairs != null && !pairs.isEmpty()) {
            boolean hasQuery = baseUrl.indexOf('?') > 0;
            // Capacity is a guess of 30 characters per pair; the builder grows if it runs out.
            StringBuilder urlBuilder = new StringBuilder(baseUrl.length() + pairs.size() * 30);
            urlBuilder.append(baseUrl);
            for (int i = 0; i < pairs.size(); i++) {
                NameValuePair nv = pairs.get(i);
                if (hasQuery) {
                    urlBuilder.append('&');
                } else {
                    urlBuilder.append('?');
                    hasQuery = true;
                }
                urlBuilder.append(nv.getName()).append('=').append(UrlEncoder.encode(nv.getValue()));
            }
            url = urlBuilder.toString();
        }

        HttpUriRequest getMethod = new HttpGet(url);
        if (NoticeConfig.isDebug()) {
            logger.verbose(getMethod.getURI());
        }

        HttpResponse httpResponse = client.execute(getMethod);
        // Always true, as set in the constructor, so gzip-encoded responses always reach the
        // caller wrapped for decompression.
        if (decompressResponses) {
            httpResponse = GzipResponses.wrapGzipEntity(httpResponse);
        }

        return httpResponse;
    }

    public final HttpParams getParams() {
        return client.getParams();
    }

}
