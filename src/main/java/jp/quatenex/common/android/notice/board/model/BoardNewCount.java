package jp.quatenex.common.android.notice.board.model;

/**
 *
 * 읽지 않은 게시물 데이터
 *
 *
 */
public final class BoardNewCount {

	/**
	 * Defaults to 0 until setNewCount is called.
	 */
	private int newCount;

	/**
	 * @return the count
	 */
	public int getNewCount() {
		return newCount;
	}

	/**
	 * @param newCount the count to set
	 */
	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}

	@Override
	public String toString() {
		return "BoardNewCount [newCount=" + newCount + "]";
	}

}
