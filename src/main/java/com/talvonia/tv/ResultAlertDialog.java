/*
 * Title-less dialog in the MyOpaqueActivity style that shows a reminder for one trip, filled in
 * onCreate from the five constructor strings. Its OK button cancels it through
 * AlertCancelListener. flightNumber, timeText, hoursBefore and minutesBefore must be non-null,
 * since onCreate calls methods on each of them.
 */
package com.talvonia.tv;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public final class ResultAlertDialog extends Dialog {
	String flightNumber;

	String departTime;

	String hoursBefore;
	String minutesBefore;
	String timeText;
	
	TextView flightText;
	TextView stimeText;
	TextView remindText;
	TextView remindTimeText;
	Button okButton;

	public ResultAlertDialog(Context context, String hoursBefore, String minutesBefore, String timeText, String departTime,
			String flightNumber) {
		super(context, R.style.MyOpaqueActivity);
		this.hoursBefore = hoursBefore;
		this.minutesBefore = minutesBefore;
		this.timeText = timeText;
		this.departTime = departTime;
		this.flightNumber = flightNumber;
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.resultalert);

		flightText = (TextView) findViewById(R.id.flight);
		stimeText = (TextView) findViewById(R.id.stime);
		remindText = (TextView) findViewById(R.id.remind);
		remindTimeText = (TextView) findViewById(R.id.remindtime);

		okButton = (Button) findViewById(R.id.Button_OK);

		// Only the text before the first space is shown; for example, "AB12 extra" gives "AB12".
		flightText.setText((new StringBuilder("行程班次:")).append(flightNumber.split(" ")[0]).toString());
		stimeText.setText("起飞时间:" + departTime);
		// Each double space becomes a colon; for example, "08  30" becomes "08:30".
		remindText.setText(timeText.replace("  ", ":"));
		// If hoursBefore and minutesBefore are both empty, a fixed zero-minute text is shown. If
		// only one is empty, its unit is left out; otherwise hours and then minutes are shown.
		if (hoursBefore.equals(""))
			if (minutesBefore.equals(""))
				remindTimeText.setText("[起飞前0分钟]");
			else
				remindTimeText.setText((new StringBuilder("[起飞前")).append(minutesBefore).append("分钟]").toString());
		else if (minutesBefore.equals(""))
			remindTimeText.setText((new StringBuilder("[起飞前")).append(hoursBefore).append("小时]").toString());
		else
			remindTimeText.setText((new StringBuilder("[起飞前")).append(hoursBefore).append("小时").append(minutesBefore)
					.append("分钟]").toString());
		okButton.setOnClickListener(new AlertCancelListener(this));
	}
}
