/*
 * Checked application exception with an optional message and no constructor that takes a cause.
 */
package com.linecorp.linesnapmovie.error;

public class AppException extends Exception {

	private static final long serialVersionUID = -1698082590955363600L;

	public AppException() {
		super();
	}

	public AppException(String msg) {
		super(msg);
	}

}
