package com.talvonia.tv;

import android.app.ProgressDialog;

/**
 * Dismisses the screen's progress dialog after 5 seconds. The dialog is read before sleeping, so a
 * later replacement is not the one dismissed.
 */
final class ProgressDismissThread extends Thread {
	final SearchDetail detail;

	ProgressDismissThread(SearchDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void run() {
		ProgressDialog d = detail.progressDialog;
		try {
			Thread.sleep(5000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		d.dismiss();
	}
}
