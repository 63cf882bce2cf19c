package jp.quatenex.common.android.notice.board;

import java.util.Arrays;
import java.util.List;

import jp.quatenex.common.android.notice.url.NoticeUrls;

/**
 * LANUSERINFO 쿠키를 받을 수 있는 호스트: 현재 서버 모드와 target의 문서, 약관, 고객센터 호스트.
 */
public final class BoardWhitelist {

	public static List<String> getWhitelist() {
		// Builds a new fixed-size list on each call, from the current NoticeUrls values.
		return Arrays.asList(NoticeUrls.getDocumentUrl(""), NoticeUrls.getTermsUrl(""),
				NoticeUrls.getSupportUrl(false));
	}
}
