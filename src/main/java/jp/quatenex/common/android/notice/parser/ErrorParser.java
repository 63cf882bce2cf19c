/*
 * Maps an error payload to NoticeErrorDto and back. parse expects the fields inside a top-level
 * error object and requires errorCode and timestamp, while a missing errorMessage becomes an empty
 * string; toJson writes the three fields as a flat object.
 */
package jp.quatenex.common.android.notice.parser;

import jp.quatenex.common.android.notice.model.NoticeErrorDto;

import org.json.JSONException;
import org.json.JSONObject;

final public class ErrorParser extends ModelParser<NoticeErrorDto> {
	
	@Override
	public NoticeErrorDto parse(String response) throws JSONException {
		JSONObject jsonObj = new JSONObject(response).getJSONObject("error");
        NoticeErrorDto error = new NoticeErrorDto();
        error.setErrorCode(jsonObj.getString("errorCode"));
        error.setErrorMessage(jsonObj.optString("errorMessage"));
        error.setTimestamp(jsonObj.getLong("timestamp"));
        return error;
	}

	@Override
	public JSONObject toJson(NoticeErrorDto data) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("errorCode", data.getErrorCode());
		json.put("errorMessage", data.getErrorMessage());
		json.put("timestamp", data.getTimestamp());
		return json;
	}
}
