/*
 * Reads and writes the BoardNewCount model as a single newCount integer, unwrapping a result
 * object first when one is present. A missing newCount makes parse throw JSONException.
 */
package jp.quatenex.common.android.notice.parser;

import jp.quatenex.common.android.notice.board.model.BoardNewCount;

import org.json.JSONException;
import org.json.JSONObject;

final public class NewCountParser extends ModelParser<BoardNewCount>{

	@Override
	public BoardNewCount parse(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		if (json.has("result")) {
			json = json.getJSONObject("result");
		}
		
		BoardNewCount data = new BoardNewCount();
		data.setNewCount(json.getInt("newCount"));
		return data;
	}

	@Override
	public JSONObject toJson(BoardNewCount data) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("newCount", data.getNewCount());
		return json;
	}

}
