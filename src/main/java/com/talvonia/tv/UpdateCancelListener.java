/*
 * Click listener for the second button of the update prompt built by VersionUpdateHandler; it
 * cancels the prompt's ProgressDialog and starts no download.
 */
package com.talvonia.tv;

import android.app.ProgressDialog;
import android.view.View;

final class UpdateCancelListener implements View.OnClickListener {
	final VersionUpdateHandler handler;
	private final ProgressDialog progressDialog;

	UpdateCancelListener(VersionUpdateHandler versionupdatehandler, ProgressDialog progressdialog) {
		handler = versionupdatehandler;
		progressDialog = progressdialog;
	}

	public final void onClick(View view) {
		progressDialog.cancel();
	}
}
