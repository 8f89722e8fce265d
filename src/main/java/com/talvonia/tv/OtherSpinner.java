/*
 * Shows three labelled pickers filled from PreferenceCache's period, company and class name lists,
 * each preselected by an id passed in the launching intent. Names fill each picker and the
 * matching ids list locates its preselection, so each name list must be in the same order as its
 * id list. The OK button gets an OtherSpinnerConfirmListener built with this activity.
 */
package com.talvonia.tv;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

import com.talvonia.cache.PreferenceCache;

public class OtherSpinner extends Activity {
	/**
	 * Slot 0 holds the period picker, 1 the company picker and 2 the class picker, matching loop
	 * index i in onCreate.
	 */
	PickerSpinner[] spinners = new PickerSpinner[3];
	private int[] selectedIndexes = new int[3];
	Vector currentItems = null;
	Vector timeList;
	Vector companyList;
	Vector classList;
	String selectedTime;
	String selectedCompany;
	String selectedClass;
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.other_spinner);
		setTitle(R.string.otherSpinner);
		timeList = PreferenceCache.getPeriodIds(this);
		companyList = PreferenceCache.getCompanyIds(this);
		classList = PreferenceCache.getBenIds(this);
		// getExtras() must not be null here; the intent has to carry the t, c and b strings.
		Bundle bundle = getIntent().getExtras();
		selectedTime = bundle.getString("t");
		selectedCompany = bundle.getString("c");
		selectedClass = bundle.getString("b");

		// indexOf returns -1 when the passed id is not in its list, and that -1 goes unchanged to
		// PickerSpinner and setSelection.
		selectedIndexes[0] = timeList.indexOf(selectedTime);
		selectedIndexes[1] = companyList.indexOf(selectedCompany);
		selectedIndexes[2] = classList.indexOf(selectedClass);
		((Button) findViewById(R.id.ButtonOk)).setOnClickListener(new OtherSpinnerConfirmListener(this));
		LinearLayout layout = (LinearLayout) findViewById(R.id.spinner_all);
		String strnum = null;
		// Each pass builds one titled picker; the switch chooses the name list and label, and
		// index i ties the picker to its ids list through selectedIndexes.
		for (int i = 0; i < 3; i++) {
			ArrayAdapter<CharSequence> sp;
			sp = new ArrayAdapter<CharSequence>(this, R.layout.spinner_simple_item);
			switch (i) {
			case 0:
				currentItems = PreferenceCache.getPeriodNames(this);
				strnum = this.getString(R.string.SpinnerTime);
				break;
			case 1:
				currentItems = PreferenceCache.getCompanyNames(this);
				strnum = this.getString(R.string.SpinnerCompany);
				break;
			case 2:
				currentItems = PreferenceCache.getBenNames(this);
				strnum = this.getString(R.string.SpinnerClass);
				break;
			}

			for (int j = 0; j < currentItems.size(); j++) {
				sp.add((CharSequence) currentItems.elementAt(j));
			}
			sp.setDropDownViewResource(R.layout.es);
			TextView titletv = new TextView(this);
			titletv.setText(strnum);
			titletv.setTextSize(20);
			titletv.setTextColor(0xff393939);
			titletv.setPadding(0, 10, 0, 0);
			layout.addView(titletv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			// The picker's title is the label with every colon removed, so a label "X:" gives "X".
			PickerSpinner sp1 = new PickerSpinner(this,strnum.replace(":", ""), selectedIndexes[i]);
			spinners[i] = sp1;
			sp1.setAdapter(sp);
			sp1.setSelection(selectedIndexes[i]);
			layout.addView(sp1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
}
