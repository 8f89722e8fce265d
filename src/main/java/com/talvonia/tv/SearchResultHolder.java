/*
 * Holds the icon and six text views of one search result row, filled by SearchResultAdapter and
 * stored as the row's tag.
 */
package com.talvonia.tv;

import android.widget.ImageView;
import android.widget.TextView;

final class SearchResultHolder{
	ImageView iconView;
	TextView titleView;
	TextView timeView;
	TextView codeView;
	TextView detailView;
	TextView priceView;
	TextView remarkView;
	final SearchResultAdapter adapter;

	SearchResultHolder(final SearchResultAdapter searchResultAdapter){
		this.adapter = searchResultAdapter;
	}
}
