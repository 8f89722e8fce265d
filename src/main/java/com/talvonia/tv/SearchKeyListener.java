/*
 * Sends focus to the parent activity's TabHost when D-pad left is pressed down. Only that key-down
 * counts as consumed. The key-up and every other key return false, so the view's default handling
 * still runs.
 */
package com.talvonia.tv;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

final class SearchKeyListener implements View.OnKeyListener {

	final Search search;

	SearchKeyListener(Search search) {
		this.search = search;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			TabHost th = (TabHost) search.getParent().findViewById(
					R.id.tabhost);
			th.requestFocus();
			result = true;
		}

		return result;
	}

}
