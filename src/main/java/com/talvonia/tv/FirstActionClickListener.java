/*
 * Forwards a click to the detail screen's showDetailDialog; the clicked view is ignored.
 */
package com.talvonia.tv;

import android.view.View;

final class FirstActionClickListener implements View.OnClickListener {
	final ResultDetail detail;

	FirstActionClickListener(ResultDetail detail) {
		this.detail = detail;
	}

	public final void onClick(View view) {
		this.detail.showDetailDialog();
	}
}
