/*
 * Wraps a ModelParser to add empty-input handling and stream input: parseStream reads the whole
 * stream to text for parse, which delegates to the parser, and serialize renders the parser's
 * JSONObject as text.
 */
package jp.quatenex.common.android.notice.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.quatenex.common.android.notice.http.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonConverter<T> {
	private ModelParser<T> parser;
	
	public JsonConverter() {
	}
	
	public JsonConverter(ModelParser<T> parser) {
		this.parser = parser;
	}

	public String serialize(T data) throws JSONException {
		return toJsonObject(data).toString();
	}

	public JSONObject toJsonObject(T data) throws JSONException {
		return data == null ? null : parser.toJson(data);
	}

	public T parseStream(InputStream in) throws JSONException, IOException {
		return parse(readStream(in));
	}

	public T parse(String response) throws JSONException {
		// Empty input yields null without reaching the parser, so callers must handle a null
		// model.
		return StringUtil.isEmpty(response) ? null : parser.parse(response);
	}

	/**
	 * Stream -> String
	 */
	private static String readStream(InputStream is) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line;
		// readLine drops line breaks, so lines are joined directly; JSON stays valid because raw
		// newlines only appear as whitespace between tokens.
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		return sb.toString();
	}
}
