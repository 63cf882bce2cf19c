package jp.quatenex.common.android.notice.config;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import jp.quatenex.common.android.notice.http.NoticeLogger;
import jp.quatenex.common.android.notice.http.StringUtil;

/**
 * SHA1 digest 클래스.
 *
 *
 */
public final class Sha1Digest {

	// 헬퍼클래스 static로깅관련
	private static NoticeLogger logger = new NoticeLogger("SHA1");

	/**
	 * @param digestText digest전 문자열.
	 * @return 16진수 digest 문자열. 입력이 비어있으면 null.
	 */
	public static String sha1Hex(String digestText) {
		String digestString = digestText;
		String shaString = null;

		// Both null and empty input return null without hashing.
		if (StringUtil.isEmpty(digestString)) {
			// 유효성 체크 다이제스트 문자열이 없는 경우
			return shaString;
		}

		try {

			/* SHA-1 digest 시작 */
			byte[] tempByte = digestString.getBytes();
			MessageDigest md = MessageDigest.getInstance("SHA1");
			md.update(tempByte);
			tempByte = md.digest();
			// Signum 1 treats the digest as non-negative, so toString(16) never has a minus sign
			// but drops leading zero nibbles.
			BigInteger bi = new BigInteger(1, tempByte);
			shaString = bi.toString(16);

			int shaStringLen = shaString.length();
			// Left-pads with '0' up to the 40 hex digits of a SHA-1 digest.
			if (shaStringLen < 40) {
				StringBuilder builder = new StringBuilder(40);
				int length = 40 - shaStringLen;
				for (int i = 0; i < length; i++) {
					builder.append('0');
				}
				builder.append(shaString);
				shaString = builder.toString();

			}

		} catch (NoSuchAlgorithmException e) {
			logger.debug(e.getMessage());
			// On this exception null is returned, the same as for empty input.
			shaString = null;
		}
		return shaString;

	}
}
