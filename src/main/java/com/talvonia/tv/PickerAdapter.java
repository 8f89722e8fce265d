/*
 * Forwards count, item and id to the wrapped SpinnerAdapter, so the dialog list and the spinner
 * agree on every position.
 */
package com.talvonia.tv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

/**
 * Shows a spinner's items in PickerSpinner's dialog list, each as its drop-down row.
 */
final class PickerAdapter extends BaseAdapter {
	private final SpinnerAdapter adapter;

	PickerAdapter(SpinnerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final int getCount() {
		return adapter.getCount();
	}

	@Override
	public final Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public final long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Hands back the drop-down row instead of the collapsed spinner view, passing convertView
		// on so the wrapped adapter can reuse it.
		return adapter.getDropDownView(position, convertView, parent);
	}
}
