/*
 * Unchecked exception that requireNotNull throws for a null argument; a non-null argument passes
 * silently.
 */
package jp.quatenex.exception;

public final class NullCheckException extends RuntimeException {
	private static final long serialVersionUID = 3981783931694393096L;

	public static void requireNotNull(Object object) {
		if (object == null) {
			throw new NullCheckException();
		}
	}
}
