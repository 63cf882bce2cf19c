/*
 * List of name-value pairs for query or body params, where addPair wraps a name and value in a
 * BasicNameValuePair; the byte constructor only presizes the list to 10 and ignores its argument.
 */
package jp.quatenex.common.android.notice.http;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * body/query param 객체.
 *
 *
 */
public final class NameValueList extends ArrayList<NameValuePair> {

    private static final long serialVersionUID = 8858917074268334427L;

    public NameValueList() {
        super();
    }

    public NameValueList(byte dummy) {
        super(10);
    }

    public void addPair(String name, String value) {
        add(new BasicNameValuePair(name, value));
    }

}
