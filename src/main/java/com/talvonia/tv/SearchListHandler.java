/*
 * Runs SearchList UI updates on the handler's thread: message 770 shows the list's message text as
 * a toast, and any other message refreshes the result adapter.
 */
package com.talvonia.tv;

import android.os.Handler;
import android.os.Message;

import com.talvonia.analytics.PhoneUtils;

/**
 * 搜索列表-UI更新自定义Handler
 *
 */
final class SearchListHandler extends Handler{
	final SearchList searchList;

	SearchListHandler(SearchList searchList){
		this.searchList = searchList;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		if (msg.what == 770)
			PhoneUtils.showToast(searchList.message, searchList.getContext());
		else
			((SearchResultAdapter)searchList.getListAdapter()).notifyDataSetChanged();
		super.handleMessage(msg);
	}
}
