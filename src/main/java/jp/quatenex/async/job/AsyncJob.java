/*
 * Marker interface that adds nothing to Job beyond execute.
 */
package jp.quatenex.async.job;

public interface AsyncJob extends Job {
}
