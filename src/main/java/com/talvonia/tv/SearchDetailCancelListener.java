/*
 * Handles a dialog's cancellation by calling cancel on that same dialog, printing any exception
 * instead of letting it propagate.
 */
package com.talvonia.tv;

import android.content.DialogInterface;

final class SearchDetailCancelListener implements DialogInterface.OnCancelListener {

	final SearchDetail detail;
	SearchDetailCancelListener(SearchDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {

		try {
			dialog.cancel();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
