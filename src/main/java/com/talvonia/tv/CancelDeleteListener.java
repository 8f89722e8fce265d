/*
 * Cancels the progress dialog it was given whenever the view it is attached to is clicked, with no
 * other action.
 */
package com.talvonia.tv;

import android.app.ProgressDialog;
import android.view.View;

final class CancelDeleteListener implements View.OnClickListener {
	final History history;
	private final ProgressDialog loadingDialog;

	CancelDeleteListener(History history, ProgressDialog dialog) {
		this.history = history;
		loadingDialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		loadingDialog.cancel();
	}
}
