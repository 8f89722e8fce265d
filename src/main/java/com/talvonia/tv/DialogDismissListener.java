/*
 * Click listener that dismisses the PhoneDialog it was constructed with.
 */
package com.talvonia.tv;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
	final PhoneDialog dialog;

	DialogDismissListener(PhoneDialog phonedialog) {
		dialog = phonedialog;
	}

	public final void onClick(View view) {
		dialog.dismiss();
	}
}
