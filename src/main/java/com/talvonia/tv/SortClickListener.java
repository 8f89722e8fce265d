/*
 * Re-sorts the SearchList flights by key 1 or 2 depending on the clicked button, then sends
 * message 0 to uiHandler; any other view id skips the sort but still sends it.
 */
package com.talvonia.tv;

import android.view.View;

final class SortClickListener implements View.OnClickListener{
	final SearchList searchList;

	SortClickListener(SearchList searchList){
		this.searchList = searchList;
	}

	@Override
	public final void onClick(View v) {
		switch(v.getId())
		{
		case R.id.ibtn_sort_time:
			searchList.flightList.sortFlights(1);
			break;
		case R.id.ibtn_sort_num:
			searchList.flightList.sortFlights(2);
			break;
		default:
			break;
		}
		searchList.uiHandler.sendEmptyMessage(0);
	}

}
