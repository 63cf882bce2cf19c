/*
 * Final subclass of AppException that adds no state and only passes the optional message up.
 */
package com.linecorp.linesnapmovie.error;

public final class DetailedException extends AppException {

	private static final long serialVersionUID = -1698082590955363600L;

	public DetailedException() {
		super();
	}

	public DetailedException(String msg) {
		super(msg);
	}
}
