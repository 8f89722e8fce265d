/*
 * Replaces the spinner's built-in popup with a custom dialog. A click shows a cancelable
 * ProgressDialog and fills it with an inflated list layout. It wraps the spinner's own adapter in
 * a PickerAdapter and checks the row at selectedIndex. Row clicks go to a DialogItemClickListener
 * that gets both this spinner and the dialog.
 */
package com.talvonia.tv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

public final class PickerSpinner extends Spinner {

	private Context context;

	private String title;
	/**
	 * Read on every click, so a new value set before the next click moves the checked row.
	 */
	int selectedIndex = 0;

	public PickerSpinner(Context context, String title, int selectedIndex) {
		super(context);
		this.context = context;
		this.title = title;
		this.selectedIndex = selectedIndex;
	}

	@Override
	public final boolean performClick() {
		final ProgressDialog dialog = new ProgressDialog(context,
				R.style.MyOpaqueActivity);
		dialog.setCancelable(true);
		dialog.show();
		View view = LayoutInflater.from(context).inflate(
				R.layout.alertdialog_list, null);
		ListView listView = (ListView) view.findViewById(R.id.list1);
		// The cast means the constructor's context must be an Activity, or a click throws
		// ClassCastException.
		Display disp = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
        int width=disp.getWidth();
        // Integer math truncates: on a 1280-pixel-wide display the content is 1280*9/10 = 1152
        // pixels wide.
        dialog.setContentView(view, new LayoutParams(width*9/10,
				LayoutParams.WRAP_CONTENT));
		TextView titleView = (TextView) view.findViewById(R.id.add_title);
		titleView.setText(title);
		PickerAdapter adapter = new PickerAdapter(getAdapter());
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemChecked(selectedIndex, true);
		listView.setOnItemClickListener(new DialogItemClickListener(this,
				dialog));
		// Returns false without calling super, so the default spinner popup never opens.
		return false;
	}
}
