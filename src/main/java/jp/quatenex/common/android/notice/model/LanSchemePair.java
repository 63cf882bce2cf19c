package jp.quatenex.common.android.notice.model;

/**
 * Holds a host and a query that toUrl joins with "?". With both fields left at their empty
 * defaults, toUrl gives just "?".
 */
public final class LanSchemePair {
	public String host = "";
	public String query = "";
	
	public final String toUrl() {
		return host + "?" + query;
	}
	
	@Override
	public final String toString() {
		return "LanSchemePair [host=" + host + ", query=" + query + "]";
	}
	
}
