/*
 * Plain field bag with no behaviour: eleven text views and one mark image of a row, plus the
 * adapter passed at construction.
 */
package com.talvonia.tv;

import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one row in ResultListAdapter and ResultTabAdapter.
 */
final class ResultHolder {
	final BaseAdapter adapter;
	TextView result0;
	TextView result1;
	TextView result2;
	TextView result3;
	TextView result4;
	TextView result5;
	TextView result6;
	TextView result7;
	TextView result8;
	TextView result9;
	TextView result10;
	ImageView markImage;

	ResultHolder(BaseAdapter adapter) {
		this.adapter = adapter;
	}
}
