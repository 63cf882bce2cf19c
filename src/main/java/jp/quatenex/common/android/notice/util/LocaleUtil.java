/*
 * Builds a short language tag from a Locale, falling back to the default locale when null. The
 * legacy code "in" becomes "id". Chinese gains a script suffix: "zh-Hans" for an empty or "CN"
 * country, and "zh-Hant" for others such as "TW". An empty language gives "". getLocaleCountry
 * returns the locale's country code.
 */
package jp.quatenex.common.android.notice.util;

import java.util.Locale;

import jp.quatenex.common.android.notice.http.StringUtil;

public final class LocaleUtil {

	public static String getLanguageTag(Locale locale) {
		if (locale == null) {
			locale = Locale.getDefault();
		}
		if (locale == null) {
			return "";
		}
		String language = locale.getLanguage();
		if (StringUtil.isEmpty(language)) {
			return "";
		}
		
		// in -> id
		if ("in".equals(language)) {
			// java.util.Locale reports Indonesian with the older code "in", so it is rewritten to
			// the current code.
			language = "id";
		}
		
		String extension = null;
		if("zh".equals(language)) {
			String localeCountry = locale.getCountry();
			// SIMPLIFIED_CHINESE has country "CN"; for example zh_HK falls to the else branch and
			// gives "zh-Hant".
			if (StringUtil.isEmpty(localeCountry) || Locale.SIMPLIFIED_CHINESE.getCountry().equals(localeCountry)) {
				extension = "Hans";
			} else {
				extension = "Hant";
			}
		}

		if (StringUtil.isEmpty(language)) {
			return "";
		}

		StringBuilder sb = new StringBuilder(10);
		sb.append(language);
		if (StringUtil.isNotEmpty(extension)) {
			sb.append('-').append(extension);
		}
		return sb.toString();
	}
	
	public static String getLocaleCountry(Locale locale) {
		if (locale == null) {
			locale = Locale.getDefault();
		}
		// Returns "" when the locale has no country, as getCountry does.
		return locale.getCountry();
	}
}
