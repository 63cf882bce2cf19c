/*
 * Plain holder for the parsed app info fields plus an optional map of extra key-value pairs, with
 * a toString for log output.
 */
package jp.quatenex.common.android.notice.appinfo.model;

import java.util.Map;

/**
 *
 * 공지 앱정보 데이터
 *
 *
 */
public final class AppInfoData {

	public String version;
	public String versionCode;
	public String marketAppLink;
	public String marketBrowserLink;
	public String marketShortUrl;

	public Map<String, String> extras = null;

	@Override
	public String toString() {

		StringBuilder extraBuilder = new StringBuilder();

		if (extras != null) {
			extraBuilder.append("[");
			for (String key : extras.keySet()) {
				// A length of 1 means only "[" is written so far, so a comma goes before every
				// entry but the first: extras {a=1, b=2} print as "[a:1,b:2]", and null extras
				// print as an empty text.
				if (extraBuilder.length() != 1) {
					extraBuilder.append(",");
				}
				extraBuilder.append(key + ":" + extras.get(key));
			}
			extraBuilder.append("]");

		}

		return "AppInfoData [version=" + version + ", versionCode=" + versionCode + ", marketAppLink=" + marketAppLink
				+ ", marketBrowserLink=" + marketBrowserLink + ", marketShortUrl=" + marketShortUrl + ", extras="
				+ extraBuilder + "]";
	}

}
