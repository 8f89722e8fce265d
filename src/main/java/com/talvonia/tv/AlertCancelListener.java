/*
 * Click listener for ResultAlertDialog's OK button; it cancels the dialog it was given.
 */
package com.talvonia.tv;

import android.view.View;

final class AlertCancelListener implements View.OnClickListener {
	final ResultAlertDialog dialog;

	AlertCancelListener(ResultAlertDialog resultalertdialog) {
		dialog = resultalertdialog;
	}

	public final void onClick(View view) {
		dialog.cancel();
	}
}
