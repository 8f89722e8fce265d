/*
 * Closes the progress dialog on click and does nothing else; the detail reference is kept but not
 * read here.
 */
package com.talvonia.tv;

import android.app.ProgressDialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final ResultDetail detail;
	private final ProgressDialog dialog;

	DismissClickListener(ResultDetail detail, ProgressDialog dialog) {
		this.detail = detail;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
