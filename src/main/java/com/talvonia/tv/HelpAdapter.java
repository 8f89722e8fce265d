/*
 * Turns the Help screen's string list into list rows, one fewer than the list holds. Row 0
 * inflates a version row that joins item 1 with the host's version name. Each later row i shows
 * item i+1 with a "more" icon. The version row, the last row and, when calls are not available,
 * row 1 lose their icon or report disabled in isEnabled, so getView and isEnabled must be kept in
 * step.
 */
package com.talvonia.tv;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvonia.analytics.PhoneUtils;

final class HelpAdapter extends BaseAdapter {
	final Help host;

	public HelpAdapter(Help help, Context context) {
		host = help;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		// With five items there are four rows: row 0 is the version row and rows 1 to 3 show items
		// 2 to 4.
		return host.listItems.size() - 1;
	}

	@Override
	public final Object getItem(int index) {
		return index;
	}

	@Override
	public final long getItemId(int index) {
		return index;
	}

	@Override
	public final View getView(int index, View contentView, ViewGroup parent) {
		View v = null;
		HelpViewHolder holder = null;
		// A fresh view is inflated on every call; contentView is not reused.
		switch (index) {
		case 0:
			v = inflater.inflate(R.layout.help_list_1, null);
			holder = new HelpViewHolder(this);
			holder.versionText = (TextView) v.findViewById(R.id.help_ver);
			v.setTag(holder);
			holder.versionText.setText(host.listItems.get(1)
					+ host.versionName);
			break;
		default:
			v = inflater.inflate(R.layout.help_list_2, null);
			holder = new HelpViewHolder(this);
			holder.contentText = (TextView) v.findViewById(R.id.help_content);
			holder.moreIcon = (ImageView) v.findViewById(R.id.help_more);
			v.setTag(holder);
			holder = (HelpViewHolder) v.getTag();
			holder.contentText.setText(host.listItems.get(index + 1));
			// Index size-2 is the last row and shows the final list entry, centred and without an
			// icon.
			if (index == host.listItems.size() - 2) {
				holder.moreIcon.setVisibility(View.GONE);
				holder.contentText.setGravity(Gravity.CENTER);
			}
			if (!PhoneUtils.isCallEnabled(host)) {
				if (index == 1) {
					holder.moreIcon.setVisibility(View.GONE);
				}
			}
			break;
		}
		return v;
	}

	@Override
	public final boolean isEnabled(int position) {
		if (position == 0 || position == host.listItems.size() - 2
				|| (!PhoneUtils.isCallEnabled(host) && position == 1))
			return false;
		else {
			return super.isEnabled(position);
		}
	}

	/**
	 * Built in the constructor from the given context and used by getView for every row.
	 */
	private LayoutInflater inflater;
}
