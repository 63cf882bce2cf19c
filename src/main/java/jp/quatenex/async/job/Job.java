/*
 * Unit of work; DialogTask treats a true result from execute as success.
 */
package jp.quatenex.async.job;

public interface Job {
	boolean execute();
}
