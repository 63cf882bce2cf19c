package jp.quatenex.common.android.notice.board;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.url.NoticeUrls;

/**
 * 게시판 화면을 연다.
 */
public final class BoardActions {

	/**
	 * Opens the board with no documentId; the activity then gets a null extra, which getBoardUrl
	 * turns into the document list.
	 */
	public static void openBoard(String category) {
		openBoard(category, null);
	}

	/**
	 * 설정된 게시판 activity(없으면 NoticeBoardActivity)를 extra category, documentId와 함께 시작한다.
	 */
	public static void openBoard(String category, String documentId) {
		Context context = NoticeConfig.getContext();
		Class<? extends Activity> activity = NoticeConfig.getBoardActivity();
		Intent intent = new Intent(context, activity != null ? activity : NoticeBoardActivity.class);
		intent.putExtra("category", category);
		intent.putExtra("documentId", documentId);
		// Required because the context may not be an Activity, and starting an activity from such
		// a context needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 게시판 설정. properties에 없는 게시판은 기본값.
	 */
	public static BoardInfo forBoard(String category) {
		BoardInfo info = NoticeConfig.getBoardInfo(category);
		// A category missing from the config still gets a BoardInfo, never null.
		return info != null ? info : new BoardInfo(category);
	}

	/**
	 * terms는 약관, help는 고객센터, 그 외는 문서(문서 id가 없으면 문서 목록) 페이지.
	 */
	public static String getBoardUrl(String category, String documentId) {
		if ("terms".equals(category)) {
			return NoticeUrls.getTermsUrl(documentId);
		} else if ("help".equals(category)) {
			return NoticeUrls.getSupportUrl(false);
		}
		// A null id is sent as "", the document list.
		return NoticeUrls.getDocumentUrl(documentId == null ? "" : documentId);
	}
}
