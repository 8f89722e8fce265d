/*
 * On click, asks the History screen to open its delete dialog with the argument "all".
 */
package com.talvonia.tv;

import android.view.View;

final class DeleteButtonListener implements View.OnClickListener {
	final History host;

	DeleteButtonListener(History history) {
		host = history;
	}

	@Override
	public final void onClick(View v) {
		host.showDeleteDialog("all");
	}
}
