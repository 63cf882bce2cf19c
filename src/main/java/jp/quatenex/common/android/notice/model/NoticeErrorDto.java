package jp.quatenex.common.android.notice.model;

/**
 * Plain holder for an error code, a message and a long timestamp, each with an unchecked getter
 * and setter. toString prints all three.
 */
public final class NoticeErrorDto {

	private String errorCode;
	
	private String errorMessage;

	/**
	 * Stays 0 until setTimestamp is called; the unit is whatever the caller stores.
	 */
	private long timestamp;

	public final String getErrorCode() {
		return errorCode;
	}

	public final void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final String getErrorMessage() {
		return errorMessage;
	}
	
	public final void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public final String toString() {
		return "NoticeErrorDto [errorCode=" + errorCode + ", errorMessage=" + errorMessage + ", timestamp=" + timestamp + "]";
	}

}
