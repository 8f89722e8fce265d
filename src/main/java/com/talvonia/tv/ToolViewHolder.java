/*
 * Holds one tool row's title, badge and icon views; ToolsAdapter.getView fills it and tags the row
 * with it.
 */
package com.talvonia.tv;

import android.widget.ImageView;
import android.widget.TextView;

final class ToolViewHolder {
	final ToolsAdapter adapter;
	TextView titleText;
	ImageView newBadge;
	ImageView icon;

	ToolViewHolder(ToolsAdapter adapter) {
		this.adapter = adapter;
	}

}
