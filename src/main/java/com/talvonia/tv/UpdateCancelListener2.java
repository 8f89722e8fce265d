/*
 * Closes the update dialog by cancelling it when its cancel button is clicked; nothing is started
 * or changed.
 */
package com.talvonia.tv;

import android.app.ProgressDialog;
import android.view.View;

final class UpdateCancelListener2 implements View.OnClickListener {
	final HelpHandler owner;
	private final ProgressDialog loadingDialog;

	UpdateCancelListener2(HelpHandler helpHandler, ProgressDialog dialog) {
		owner = helpHandler;
		loadingDialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		loadingDialog.cancel();
	}
}
