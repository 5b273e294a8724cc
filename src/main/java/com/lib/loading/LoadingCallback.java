package com.lib.loading;

/**
 * Work run behind a LoadingDialog.
 */
public interface LoadingCallback {
	/**
	 * Runs off the main thread. Returning true leads to onSuccess, false to onFailure.
	 */
	boolean doInBackground();

	/**
	 * Runs on the main thread after doInBackground returned true.
	 */
	boolean onSuccess();

	/**
	 * Runs on the main thread after doInBackground returned false.
	 */
	boolean onFailure();
}
