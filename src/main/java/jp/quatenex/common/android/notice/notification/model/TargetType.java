/*
 * Kinds of targeting rule. parse matches case-sensitively, so only "platformVer" or "appVer" match
 * exactly, and null or anything else yields undefined.
 */
package jp.quatenex.common.android.notice.notification.model;

public enum TargetType {
	platformVer, appVer, undefined;

	public static TargetType parse(String t) {
		TargetType retValue;
		try {
			retValue = valueOf(t);
		} catch (Exception e) {
			retValue = undefined;
		}
		return retValue;
	}
}
