/*
 * A Job that DialogTask also calls back through onSuccess or onFailure.
 */
package jp.quatenex.async.job;

public interface JobCallback extends Job {
	void onSuccess();
	void onFailure();
}
