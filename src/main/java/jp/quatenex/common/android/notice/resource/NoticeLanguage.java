/*
 * Supplies UI strings for the notice screens from an Android-style strings.xml asset chosen by the
 * configured language, with built-in English text as the last fallback. getString picks a path
 * with getPathFromLanguageCode and opens it through openNoticeResource. It then parses each
 * element carrying a name attribute into a map, which it caches in static fields with the language
 * and country it was built for. The map is rebuilt whenever either setting changes.
 */
package jp.quatenex.common.android.notice.resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.http.NoticeLogger;
import jp.quatenex.common.android.notice.http.StringUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 공지 화면에서 사용하는 다국어 문자열을 제공한다.
 */
public final class NoticeLanguage {

	/**
	 * Null until a load succeeds. It also becomes null when the asset cannot be opened, and a null
	 * map makes the next getString try the load again.
	 */
	static HashMap<String, String> stringMap = null;
	static String cachedCountry = "";
	static String cachedLanguage = "";

	final static NoticeLogger log = new NoticeLogger("LAN-NoticeLanguage");

	/**
	 * Default 리소스의 String을 취득한다.
	 * 
	 * @param name
	 *            리소스 경로
	 * @return 리소스의 InputStream, 실패시 null
	 */
	private static InputStream openNoticeResource(String name) {

		String assetPath = NoticeConfig.getResourceRoot() + name;

		InputStream input = null;

		try {
			input = NoticeConfig.openStream(assetPath);

		} catch (Exception e) {
			log.error("getNoticeResourceAsStream " + assetPath, e);
		}

		return input;
	}

	/**
	 * Maps a code to a strings.xml path: "en" gives the default values folder, zh-Hans and zh-Hant
	 * give zh-rCN and zh-rTW, id gives in, and ko, ja, es, in and th are used as passed. Any other
	 * code gives an empty string so the caller can try the next fallback. Matching ignores case,
	 * but the code is copied unchanged, e.g. "JA" gives "languages/values-JA/strings.xml".
	 */
	private static String getPathFromLanguageCode(String language) {

		log.debug("getPathFromLanguageCode " + language);

		String path = "";

		if (language.equalsIgnoreCase("en")) {
			path = "languages/values/strings.xml";
		} else {
			String resourceLang = "";

			if (language.equalsIgnoreCase("zh-Hans")) {
				resourceLang = "zh-rCN";
			} else if (language.equalsIgnoreCase("zh-Hant")) {
				resourceLang = "zh-rTW";
			} else if (language.equalsIgnoreCase("id")) {
				// LocaleUtil gives Indonesian as "id"; its strings are in the Android "in" folder.
				resourceLang = "in";
			} else if (language.equalsIgnoreCase("ko")
					|| language.equalsIgnoreCase("ja")
					|| language.equalsIgnoreCase("es")
					|| language.equalsIgnoreCase("in")
					|| language.equalsIgnoreCase("th")) {
				resourceLang = language;
			}

			if (StringUtil.isNotEmpty(resourceLang)) {
				path = "languages/values-" + resourceLang + "/strings.xml";
			}
		}

		return path;
	}

	public static String getString(String key) {

		String value = null;

		String country = NoticeConfig.getCountryCode();
		String language = NoticeConfig.getLanguage();

		// The language and country read above are stored as cache keys only when the load finishes
		// without an IOException or XmlPullParserException. After such an exception the old map
		// and old keys stay, and the next call tries again.
		if (stringMap == null || !language.equals(cachedLanguage)
				|| !country.equals(cachedCountry)) { // 캐시가 없거나 언어/국가가 바뀌었다면 다시 읽는다
			try {

				HashMap<String, String> languageMap = null;

				// LaguageCode를 이용해 선언
				String path = getPathFromLanguageCode(NoticeConfig.getLanguage());

				// 없다면 CountryCode를 이용해 선언
				if (!StringUtil.isNotEmpty(path)) {
					// The country code goes through the same table, so it helps only where it
					// matches one of the listed codes, e.g. "TH" gives values-TH.
					path = getPathFromLanguageCode(NoticeConfig.getCountryCode());
				}

				// 없다면 English
				if (!StringUtil.isNotEmpty(path)) {
					path = "languages/values/strings.xml";
				}

				log.debug("getStringMapFromAsset " + path);

				/**
				 * 해당 리소스에서 key에 해당하는 리소스를(String) 찾는다.
				 */
				// resource 파일 inputStream을 얻는다.
				InputStream is = openNoticeResource(path);

				if (is == null) {
					log.debug("resource stream null");
				} else {
					languageMap = new HashMap<String, String>();

					// namespace를 처리할 것이라고 설정한다.
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser parser = factory.newPullParser();

					// UTF-8확인
					parser.setInput(is, "UTF-8");

					StringBuffer buf = new StringBuffer();

					String nameAttribute = "";
					String currentTagName = "";

					// Handles one event per pass. A start tag records its name and name attribute,
					// text inside a string element fills the buffer, and every end tag stores the
					// buffer under the recorded name and then clears all three.
					while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
						if (parser.getEventType() == XmlPullParser.START_TAG) {
							currentTagName = parser.getName();

							nameAttribute = parser.getAttributeValue(null,
									"name");
						} else if (parser.getEventType() == XmlPullParser.TEXT) {

							if (currentTagName.equals("string")) {
								// 비어 있지 않은 마지막 텍스트만 남긴다
								if (parser.getText() != null
										&& parser.getText().length() > 0) {
									buf.setLength(0);
									buf.append(parser.getText());
								}
							}
						} else if (parser.getEventType() == XmlPullParser.END_TAG) {

							if (nameAttribute.length() > 0) {
								// The two-character sequence backslash-n becomes the system line
								// separator, so a value written as A\nB in the XML shows on two
								// lines.
								languageMap.put(nameAttribute, buf.toString().replace("\\n", System.getProperty("line.separator")));
							}

							buf = new StringBuffer();
							nameAttribute = "";
							currentTagName = "";
						}

						parser.next();
					}

					if (is != null) {
						is.close();
					}
				}

				// When the asset could not be opened, this stores a null map but still records the
				// language and country; the null map forces a reload on the next call.
				stringMap = languageMap;
				cachedLanguage = language;
				cachedCountry = country;

			} catch (IOException e) {
				log.error("setDefaultMap IOException " + language, e);
			} catch (XmlPullParserException e) {
				log.error("setDefaultMap XmlPullParserException " + language, e);
			}
		}

		if (stringMap != null) {
			value = stringMap.get(key);
		}

		if (value != null) {
			return value;
		}

		// 에러시 영문 메세지로 표시
		value = " ";

		// Only these twelve keys have English fallbacks. Any other key missing from the map gets a
		// single space, so a missing key never yields null.
		if (key.equals("ok")) {
			value = "OK";
		} else if (key.equals("close")) {
			value = "Close";
		} else if (key.equals("update")) {
			value = "Update";
		} else if (key.equals("terminate")) {
			value = "End";
		} else if (key.equals("do_not_show")) {
			value = "Don't show again";
		}  else if (key.equals("go_link")) {
			value = "Check now";
		} else if (key.equals("later")) {
			value = "Later";
		} else if (key.equals("show_contents")) {
			value = "view";
		} else if (key.equals("board_title_notice")) {
			value = "Notices";
		} else if (key.equals("board_title_help")) {
			value = "Help";
		} else if (key.equals("board_title_terms_service")) {
			value = "Terms of Service";
		} else if (key.equals("board_title_legal_notice")) {
			value = "legal notices";
		}

		return value;
	}

}
