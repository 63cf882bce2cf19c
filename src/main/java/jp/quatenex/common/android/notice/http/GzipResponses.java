package jp.quatenex.common.android.notice.http;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Checks and decompresses gzip-compressed HTTP responses.
 *
 *
 */
public final class GzipResponses {

    /**
     * Checks if the http response is a gzipped response.
     *
     * @param response the http response
     * @return the response, with its entity wrapped if it is gzipped.
     */
    public static HttpResponse wrapGzipEntity(HttpResponse response) {
        HttpEntity entity = response.getEntity();
        boolean isGzipped = false;

        // A response without an entity, such as a 204, is returned as it is.
        Header header = entity == null ? null : entity.getContentEncoding();
        if (header != null) {
            HeaderElement[] elems = header.getElements();
            for (int i = 0; i < elems.length; i++) {
                // Matches any element of the Content-Encoding header, without regard to case, e.g.
                // "GZIP" in "identity, GZIP".
                if ("gzip".equalsIgnoreCase(elems[i].getName())) {
                    isGzipped = true;
                    break;
                }
            }
        }
        if (isGzipped) {
            // Replaces the entity in place and returns the same response object.
            response.setEntity(new GzipHttpEntity(entity));
        }
        return response;
    }
}
