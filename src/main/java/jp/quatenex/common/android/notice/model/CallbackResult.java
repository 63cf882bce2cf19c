package jp.quatenex.common.android.notice.model;

/**
 * Holds either the data of a finished request or the NoticeException that ended it. The
 * one-argument constructors set one and null the other, while the setters can set both.
 */
public class CallbackResult<T> {

	/**
	 * 요청 기능의 결과데이터 
	 */
	private T data;

	private NoticeException error;

	public CallbackResult() {
		super();
	}

	public CallbackResult(T data) {
		super();
		this.data = data;
		this.error = null;
	}

	public CallbackResult(NoticeException e) {
		super();
		this.error = e;
		this.data = null;
	}

	public final NoticeException getError() {
		return error;
	}

	public final void setError(NoticeException error) {
		this.error = error;
	}

	public final T getData() {
		return data;
	}

	public final void setData(T data) {
		this.data = data;
	}
	
	/**
	 * hasData and hasNoData look only at data, so a result that holds an error and no data reports
	 * hasNoData.
	 */
	public final boolean hasData() {
		return data != null;
	}

	public final boolean hasNoData() {
		return !hasData();
	}	

	@Override
	public String toString() {
		return "NoticeCallbackResult [data=" + data + ", error=" + error + "]";
	}

}
