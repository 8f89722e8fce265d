/*
 * Handles History screen messages. Message 770 shows the screen's last message as a toast. Any
 * other message reloads the history values stored for the screen's type, cuts each one before its
 * first "(", and lists the results.
 */
package com.talvonia.tv;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

import com.talvonia.analytics.PhoneUtils;
import com.talvonia.cache.PreferenceCache;

import java.util.Vector;

final class HistoryHandler extends Handler {
	final History history;

	HistoryHandler(History history) {
		this.history = history;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what != 770) {
			Vector values = PreferenceCache.getHistoryValuesByPid(history,
					history.type);
			// Each value must contain "(", or indexOf gives -1 and substring throws; "A(B)"
			// becomes "A".
			for (int index = 0; index < values.size(); index++) {
				values.set(index, ((String) values.elementAt(index))
						.substring(0, ((String) values.elementAt(index))
								.indexOf("(")));
			}
			ArrayAdapter adapter = new ArrayAdapter(history,
					R.layout.list_item_1, values);
			history.historyList.setAdapter(adapter);
		} else {
			PhoneUtils.showToast(history.lastMessage, history.getContext());
		}
		super.handleMessage(msg);
	}
}
