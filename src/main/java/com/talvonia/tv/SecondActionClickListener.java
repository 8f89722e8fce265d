/*
 * Forwards a click to the detail screen's shareDetail; the clicked view itself is not used.
 */
package com.talvonia.tv;

import android.view.View;

final class SecondActionClickListener implements View.OnClickListener {
	final ResultDetail detail;

	SecondActionClickListener(ResultDetail detail) {
		this.detail = detail;
	}

	public final void onClick(View view) {
		this.detail.shareDetail();
	}
}
