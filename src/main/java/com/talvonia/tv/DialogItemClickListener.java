package com.talvonia.tv;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

final class DialogItemClickListener implements AdapterView.OnItemClickListener{

	final PickerSpinner listView;
	private final ProgressDialog progressDialog;

	DialogItemClickListener(PickerSpinner listView, ProgressDialog progressDialog){
		this.listView = listView;
		this.progressDialog = progressDialog;
	}

	/**
	 * The dialog is dismissed before selectedIndex is stored, so listeners of setSelection see the
	 * old selectedIndex.
	 */
	public final void onItemClick(AdapterView adapterView, View arg1, int position, long arg3)
	{
		listView.setSelection(position);
		progressDialog.dismiss();
		listView.selectedIndex = position;
	}
}
