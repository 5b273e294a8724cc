package com.lib.loading;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Shows a progress dialog while a LoadingCallback does its work on a background thread.
 */
public class LoadingDialog {

	public LoadingDialog() {
	}

	/**
	 * Same as the four-argument form with cancelable true.
	 */
	public void show(Activity activity, LoadingCallback callback, String message) {
		show(activity, callback, message, true);
	}

	/**
	 * Shows the dialog, runs doInBackground on a new thread, then on the main thread dismisses the
	 * dialog and calls onSuccess or onFailure according to the result.
	 */
	public void show(final Activity activity, final LoadingCallback callback, String message, boolean cancelable) {
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		// The dialog is up before the thread starts, so it covers the whole of doInBackground.
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This runs on the new thread; the dialog stays shown until it returns.
				final boolean result = callback.doInBackground();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Dismissing first means onSuccess or onFailure run with the dialog
						// already gone.
						dialog.dismiss();
						if (result) {
							callback.onSuccess();
						} else {
							callback.onFailure();
						}
					}
				});
			}
		}).start();
	}
}
