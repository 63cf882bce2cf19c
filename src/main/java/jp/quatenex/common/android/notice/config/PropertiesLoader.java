package jp.quatenex.common.android.notice.config;

import java.io.InputStream;
import java.util.Properties;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.http.StringUtil;

/**
 * properties 로더 클래스.
 *
 *
 */
public final class PropertiesLoader {

	/**
	 * properties로딩.
	 *
	 * @param fileName 파일명.
	 * @param defaultFileName 기본 파일명
	 * @return properties
	 */
	public static Properties loadProperties(String fileName, String defaultFileName) {
		// An empty fileName selects defaultFileName.
		String propertiesFileName = StringUtil.isEmpty(fileName) ? defaultFileName : fileName;

		Properties resultProperties = new Properties();

		try {
			// Any failure, including a null context or a missing asset, is swallowed and leaves
			// resultProperties empty.
			InputStream in = NoticeConfig.getContext().getAssets().open(propertiesFileName);
			try {
				resultProperties.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// 읽지 못하면 빈 properties를 돌려준다.
		}
		return resultProperties;
	}
}
