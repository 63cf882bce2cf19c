/*
 * Unchecked exception with no message or fields; DialogTask's job runner catches it.
 */
package jp.quatenex.exception;

public final class InitException extends RuntimeException {
    private static final long serialVersionUID = 5132279857966195981L;
}
