/*
 * Holds the views of one DetailAdapter row and is stored as that row's tag; each row layout fills
 * only the fields it has.
 */
package com.talvonia.tv;

import android.widget.ImageView;
import android.widget.TextView;

final class DetailHolder {
	final DetailAdapter adapter;
	ImageView companyIcon;
	TextView endText;
	ImageView endIcon;
	TextView leftText;
	ImageView moreIcon;
	TextView startText;
	ImageView startIcon;

	DetailHolder(DetailAdapter daapter) {
		this.adapter=daapter;
	}
}
