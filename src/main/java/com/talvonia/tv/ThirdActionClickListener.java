/*
 * Forwards a click to the detail screen's showPhoneDialog, ignoring which view was clicked.
 */
package com.talvonia.tv;

import android.view.View;

final class ThirdActionClickListener implements View.OnClickListener {
	final ResultDetail detail;

	ThirdActionClickListener(ResultDetail detail) {
		this.detail = detail;
	}

	public final void onClick(View view) {
		this.detail.showPhoneDialog();
	}
}
