package jp.quatenex.common.android.notice.model;

/**
 * Notice API에서 발생하는 예외 
 */
public final class NoticeException extends Exception {

	private static final long serialVersionUID = -7067223385177840980L;
	
	/**
	 * Never reassigned after construction, though it is not final.
	 */
	protected ErrorType errorType;
	
	public NoticeException(ErrorType errorType) {
		super();
		this.errorType = errorType;
	}

	public NoticeException(ErrorType errorType, String detailMessage) {
		super(detailMessage);
		this.errorType = errorType;
	}	

	/**
	 * The marker is ignored; this behaves like the single-argument constructor.
	 */
	public NoticeException(ErrorType errorType, byte marker) {
		super();
		this.errorType = errorType;
	}

	/**
	 * 발생한 예외의 종류
	 */
	public enum ErrorType {
		
		/**
		 * 잘못된 인수
		 */
		ILLEGAL_PARAMETER,
		
		/**
		 * 네트워크 오류 계속 발생되었다.
		 */
		NETWORK_ERROR,
		
		/**
		 * 서버가 오동작을 계속 낸다.
		 */
		SERVER_ERROR,
		
		/**
		 * 원인를 알 수 없는 오류
		 * Error 스택등 전개되고 있다면 고려할 수 있다. 
		 */
		UNKNOWN_ERROR,
		
		/**
		 * 리소스를 취득할 수 없는 경우
		 */
		NO_DATA;
	}

}
