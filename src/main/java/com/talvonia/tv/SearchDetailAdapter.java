/*
 * Builds the detail list. Row 0 always shows the takeoff time. Each later row n shows the String
 * array in detail.detailRows under the key string of n, so the count is the map size plus one.
 * Element 0 holds a label and value joined by '：'. A non-empty element 1 makes the row clickable
 * and keeps its icon.
 */
package com.talvonia.tv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 航班详情
 * 
 */
final class SearchDetailAdapter extends BaseAdapter {
	final SearchDetail detail;
	private LayoutInflater inflater;

	public SearchDetailAdapter(SearchDetail detail, Context c) {
		this.detail = detail;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public final int getCount() {
		return detail.detailRows.size() + 1;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final boolean isEnabled(int position) {
		if (position == 0)
			return true;
		// Keys must run from "1" to the map size. A missing key gives null and a
		// NullPointerException on values[1].
		String[] values = (String[]) detail.detailRows.get("" + position);
		if (values[1].length() > 0) {
			return true;
		}
		return false;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.search_detail_2, null);
		ItemHolder newHolder = new ItemHolder(this);
		newHolder.nameView = (TextView) convertView.findViewById(R.id.textLeft);
		newHolder.subtitleView = (TextView) convertView
				.findViewById(R.id.textRight);
		newHolder.iconView = (ImageView) convertView.findViewById(R.id.more);
		convertView.setTag(newHolder);
		// A fresh row is inflated on every call, so this tag lookup just returns the holder
		// created above.
		ItemHolder holder = (ItemHolder) convertView.getTag();
		switch (position) {
		case 0:
			holder.nameView
					.setText(detail.getString(R.string.SearchDetail_takeoff_time));
			holder.subtitleView.setText(detail.flightInfo.getTakeoffTime());
			break;
		default:
			String[] values = (String[]) detail.detailRows.get("" + position);
			if (values[0].length() > 0) {
				// Element 0 must contain '：'. For "Gate：A12" the parts are "Gate" and "A12", and
				// the colon is re-added to the label.
				String[] parts = values[0].split("：");
				holder.nameView.setText(parts[0] + "：");
				holder.subtitleView.setText(parts[1]);
				if (values[1].length() <= 0) {
					holder.iconView.setVisibility(View.GONE);
				}
			} else {
				// An empty label hides all three views, leaving a blank row.
				holder.nameView.setVisibility(View.GONE);
				holder.subtitleView.setVisibility(View.GONE);
				holder.iconView.setVisibility(View.GONE);
			}
			break;
		}
		return convertView;
	}
}
