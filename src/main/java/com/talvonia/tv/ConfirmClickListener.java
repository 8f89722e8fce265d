/*
 * Dials the number stored as the clicked button's tag through PhoneUtils, passing the detail
 * screen as both callback arguments, then closes the progress dialog.
 */
package com.talvonia.tv;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;

import com.talvonia.analytics.PhoneUtils;

final class ConfirmClickListener implements View.OnClickListener {
	final ResultDetail detail;
	private final ProgressDialog dialog;

	ConfirmClickListener(ResultDetail detail, ProgressDialog dialog) {
		this.detail = detail;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		// The tag is turned into text with toString, so the button must carry a non-null tag.
		PhoneUtils.dialNumber(((Button) view).getTag().toString(), "1",
				this.detail, this.detail);
		this.dialog.dismiss();
	}
}
