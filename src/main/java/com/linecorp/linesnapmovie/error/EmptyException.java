package com.linecorp.linesnapmovie.error;

/**
 * 아무 메시지도 없는 제한된 예외 클래스.
 */
public final class EmptyException extends Exception {
	/**
	 * Fixed serial id so serialized instances stay compatible when the class changes.
	 */
	private static final long serialVersionUID = -1932233686630434838L;
}
