/*
 * Unchecked exception with no message or fields; DialogTask's job runner catches it.
 */
package jp.quatenex.exception;

public final class ConfigException extends RuntimeException {
	private static final long serialVersionUID = 9104455135040652100L;
}
