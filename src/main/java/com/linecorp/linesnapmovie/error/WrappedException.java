package com.linecorp.linesnapmovie.error;

/**
 * 다른 예외를 감싸는 제한 된 예외 클래스.
 */
public final class WrappedException extends Exception {
	/**
	 * Keeps the original throwable as the cause so its stack trace is preserved.
	 */
	public WrappedException(final Throwable throwable) {
		super(throwable);
	}
}
