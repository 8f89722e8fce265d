/*
 * Holds the views of one help row: the version text, or the content text with its icon.
 */
package com.talvonia.tv;

import android.widget.ImageView;
import android.widget.TextView;

final class HelpViewHolder {
	final HelpAdapter adapter;
	TextView versionText;
	ImageView moreIcon;
	TextView contentText;

	HelpViewHolder(HelpAdapter adapter) {
		this.adapter = adapter;
	}
}
