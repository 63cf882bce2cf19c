package jp.quatenex.common.android.notice.model;

import java.util.Locale;

public enum ServerMode {
	ALPHA, BETA, SANDBOX, REAL
	
	;
	
	/**
	 * Matches the text without regard to case by upper-casing it first. Null or any unknown name
	 * falls back to REAL, e.g. "beta" gives BETA and "prod" gives REAL.
	 */
	public static ServerMode parse(String serverMode) {
		ServerMode mode = REAL;
		try {
			mode = ServerMode.valueOf(serverMode.toUpperCase(Locale.getDefault()));
		} catch (Exception e) {
			mode = REAL;
		}
		
		return mode;
	}
	
}
