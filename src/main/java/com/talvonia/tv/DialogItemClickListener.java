/*
 * Handles a tap on a list item by moving the PickerSpinner to that position, dismissing the given
 * progress dialog, and recording the position in the spinner's selectedIndex field.
 */
package com.talvonia.tv;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

final class DialogItemClickListener implements AdapterView.OnItemClickListener{

	final PickerSpinner spinner;
	private final ProgressDialog progressDialog;

	DialogItemClickListener(PickerSpinner spinner, ProgressDialog progressDialog){
		this.spinner = spinner;
		this.progressDialog = progressDialog;
	}

	public final void onItemClick(AdapterView adapterView, View arg1, int position, long arg3)
	{
		spinner.setSelection(position);
		progressDialog.dismiss();
		spinner.selectedIndex = position;
	}
}
