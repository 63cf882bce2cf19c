package jp.quatenex.common.android.notice.board.model;

/**
 *
 * 게시판 정보 클래스.
 *
 *
 */
public final class BoardInfo {

	/** 카테고리. */
	public String category = "";

	/** 리스트 사이즈. 기본 20개.  */
	public long listSize = 20;

	/** 본문 가져오는 여부. */
	public boolean includeBody = false;

	/** new마크 유효기간. */
	public int newMarkTerm = 3;

	/** pc뷰 사용 여부. */
	public boolean pcView = false;

	/** 게시판 타이틀. */
	public String headerTitle = "";

	/** 게시판 타이틀 백그라운드 resId. */
	public int headerResId = 0;

	/**
	 * Keeps all the field defaults, e.g. listSize 20 and newMarkTerm 3.
	 */
	public BoardInfo() {
		// 아무것도 하지 않는다 - 필드값 기본값 설정이 있으므로.
	}

	/**
	 * Only the category changes; every other field keeps its default.
	 */
	public BoardInfo(String category) {
		this.category = category;
	}

	@Override
	public String toString() {
		return "BoardInfo [category=" + category + ", listSize=" + listSize + ", includeBody=" + includeBody
				+ ", newMarkTerm=" + newMarkTerm + ", pcView=" + pcView + ", headerTitle="
				+ headerTitle + ", headerResId=" + headerResId + "]";
	}



}
