/*
 * Groups two text views and an image view with a reference to a SearchDetailAdapter.
 */
package com.talvonia.tv;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemHolder{
	TextView nameView,subtitleView;
	ImageView iconView;
	final SearchDetailAdapter adapter;

	ItemHolder(SearchDetailAdapter adapter){
		this.adapter = adapter;
	}
}
