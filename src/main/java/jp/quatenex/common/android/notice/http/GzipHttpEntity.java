package jp.quatenex.common.android.notice.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;


import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wraps an http entity so that its gzip-compressed content is decompressed when read.
 *
 *
 */
public final class GzipHttpEntity extends HttpEntityWrapper {

    /**
     * Wraps the {@link HttpEntity}.
     *
     * @param wrapped the gzip-compressed http entity
     */
    public GzipHttpEntity(HttpEntity wrapped) {
        super(wrapped);
    }

    /**
     * Created on the first getContent call and returned on every later call, so all readers share
     * one decompressing stream.
     */
    private volatile GZIPInputStream gzipStream;

    /*
     * (non-Javadoc)
     * @see org.apache.http.entity.HttpEntityWrapper#consumeContent()
     */
    @Override
    public void consumeContent() throws IOException {
        // Closes the gzip stream first, then always consumes the wrapped entity, even if the close
        // throws.
        if (gzipStream != null) {
            try {
                gzipStream.close();
            } catch (Exception ex) {
                NoticeLogger.defaultLogger.verbose(ex);
            }
        }
        wrappedEntity.consumeContent();
    }

    /*
     * (non-Javadoc)
     * @see org.apache.http.entity.HttpEntityWrapper#getContent()
     */
    @Override
    public InputStream getContent() throws IOException {
        if (gzipStream != null) {
            return gzipStream;
        }
        // The GZIPInputStream constructor reads the gzip header here, so a bad header throws
        // IOException from getContent.
        InputStream wrappedStream = wrappedEntity.getContent();
        gzipStream = new GZIPInputStream(wrappedStream);
        return gzipStream;
    }

    /*
     * (non-Javadoc)
     * @see org.apache.http.entity.HttpEntityWrapper#getContentLength()
     */
    @Override
    public long getContentLength() {
        // length of ungzipped content is not known
        return -1;
    }
}
