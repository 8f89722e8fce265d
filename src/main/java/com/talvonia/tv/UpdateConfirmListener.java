/*
 * Click listener for the confirm button of the update prompt built by VersionUpdateHandler. It
 * starts the DownloadApk service, using the handler's ResultList as the context, and then cancels
 * the prompt's ProgressDialog.
 */
package com.talvonia.tv;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

final class UpdateConfirmListener implements View.OnClickListener {
	final VersionUpdateHandler handler;
	private final ProgressDialog progressDialog;

	UpdateConfirmListener(VersionUpdateHandler versionupdatehandler, ProgressDialog progressdialog) {
		handler = versionupdatehandler;
		progressDialog = progressdialog;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(handler.resultList, DownloadApk.class);
		handler.resultList.startService(intent);
		progressDialog.cancel();
	}
}
