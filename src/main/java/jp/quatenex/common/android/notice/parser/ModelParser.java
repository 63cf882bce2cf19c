/*
 * Declares the two conversions each model parser supplies: JSON text to model, and model to
 * JSONObject.
 */
package jp.quatenex.common.android.notice.parser;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("hiding")
public abstract class ModelParser<T> {

	public abstract T parse(String response) throws JSONException;
	
	public abstract JSONObject toJson(T data) throws JSONException;
}
