/*
 * On click, starts the DownloadApk service from the Help screen that owns the handler, then
 * cancels the update dialog.
 */
package com.talvonia.tv;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

final class UpdateConfirmListener2 implements View.OnClickListener {
	final HelpHandler owner;
	private final ProgressDialog loadingDialog;

	UpdateConfirmListener2(HelpHandler helpHandler, ProgressDialog dialog) {
		owner = helpHandler;
		loadingDialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		Intent it = new Intent(owner.host, DownloadApk.class);
		owner.host.startService(it);
		loadingDialog.cancel();
	}
}
