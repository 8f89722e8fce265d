/*
 * Shows one of five daily forecasts from a SearchResult passed in the intent, chosen with five day
 * buttons. onCreate reads the result, the night and day labels and a date that picks the first day
 * shown, labels each button from its forecast's date text, then shows that day. showDay fills two
 * icons and six text views from the forecast's entries, splits "label：text" entries, and fills in
 * unknown-weather text for a missing half. selectedDay is shared by click and focus handling: the
 * selected button keeps filled_box10, the others filled_box11, and a focused unselected one gets
 * the focus drawable.
 */
package com.talvonia.tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvonia.analytics.PhoneUtils;
import com.talvonia.model.PriceList;
import com.talvonia.model.SearchResult;

import java.util.Vector;

public class WeatherList extends Activity implements View.OnClickListener, View.OnFocusChangeListener {
	TextView dateText;
	ImageView iconOne;
	ImageView iconTwo;
	TextView descTop;
	TextView detailOne;
	TextView detailTwo;
	TextView descBottom;
	TextView detailThree;
	TextView detailFour;
	TextView dayWeather;
	TextView nightWeather;
	private String nightLabel;
	Vector forecasts;
	private SearchResult info;

	/**
	 * Indexed by the number in a forecast's icon entry; a number outside 0 to 17 throws.
	 */
	public static final int[] weatherIcons = new int[] { R.drawable.weather0,
			R.drawable.weather1, R.drawable.weather2, R.drawable.weather3,
			R.drawable.weather4, R.drawable.weather5, R.drawable.weather6,
			R.drawable.weather7, R.drawable.weather8, R.drawable.weather9,
			R.drawable.weather10, R.drawable.weather11, R.drawable.weather12,
			R.drawable.weather13, R.drawable.weather14, R.drawable.weather15,
			R.drawable.weather16, R.drawable.weather17 };
	private String dayLabel;

	/**
	 * Needs a forecast with at least two entries, since entry 1 is checked for the night label.
	 */
	private void showDay(int day) {
		// Once listeners are attached, moving focus here also runs onFocusChange, which repaints
		// the buttons.
		dayButtons[day].requestFocus();
		PriceList foreCast = (PriceList) forecasts.get(day);
		String date = foreCast.getCurrency();
		// Keeps what follows "年" and then the total; with no "年", indexOf gives -1 and the whole
		// date text is kept.
		dateText.setText(date.substring(date.indexOf("年") + 1) + "  "
				+ foreCast.getTotal());
		// Text slots in order: day description, two day details, night description, two night
		// details; m indexes them.
		Vector texts = new Vector();
		Vector icons = new Vector();
		icons.add(iconOne);
		icons.add(iconTwo);
		texts.add(descTop);
		texts.add(detailOne);
		texts.add(detailTwo);
		texts.add(descBottom);
		texts.add(detailThree);
		texts.add(detailFour);
		Vector allDay = new Vector();
		Vector vector = foreCast.getPrices();
		int flag = 0, m = 0;
		// data that starts with the night entry is shifted into the night slots
		if (((String[]) vector.elementAt(1))[0].replace("：", "").equals(nightLabel)) {
			// For example, with flag 4, entry 0 reaches position 4 and sets the night icon, and
			// entries 1 to 3 fill slots 3 to 5.
			m = 3;
			flag = 4;
		}

		// With flag 0 a full forecast has eight entries: 0 is the day icon, 1 to 3 the day texts,
		// 4 the night icon, 5 to 7 the night texts; extra entries are dropped once m reaches 6.
		for (int n = 0; n < vector.size(); n++) {
			String[] data = (String[]) vector.elementAt(n);
			if (n + flag == 0) {
				((ImageView) icons.elementAt(0)).setImageDrawable(getResources()
						.getDrawable(
								weatherIcons[Integer.parseInt(data[0])]));
			} else if (n + flag == 4) {
				((ImageView) icons.elementAt(1))
						.setImageDrawable(getResources().getDrawable(
								weatherIcons[Integer.parseInt(data[0])]));
			} else if (m < texts.size()) {
				// Two-part entries are joined, and single-part ones are used as they are.
				if (data.length == 2) {
					((TextView) texts.elementAt(m)).setText(data[0] + data[1]);
					m++;
				} else {
					((TextView) texts.elementAt(m)).setText(data[0]);
					m++;
				}
			}
		}
		String textDesc = descTop.getText().toString(), label, desc;
		int index = 0;
		// A colon at position 0, or no colon, leaves the label and the text as they are.
		if ((index = textDesc.indexOf('：')) > 0 && index != textDesc.length()) {
			label = textDesc.substring(0, index);
			desc = textDesc.substring(index + 1);
			dayWeather.setText(label);
			descTop.setText(desc);
		}

		String textDetail = detailOne.getText().toString();
		// With no colon indexOf gives -1, so the full text is kept; "a：b" becomes "b".
		String detail = textDetail.substring(textDetail.indexOf('：') + 1);
		detailOne.setText(detail);

		textDetail = detailTwo.getText().toString();
		detail = textDetail.substring(textDetail.indexOf('：') + 1);
		detailTwo.setText(detail);

		textDesc = descBottom.getText().toString();
		if ((index = textDesc.indexOf('：')) > 0 && index != textDesc.length()) {
			label = textDesc.substring(0, index);
			desc = textDesc.substring(index + 1);
			nightWeather.setText(label);
			descBottom.setText(desc);
		}

		textDetail = detailThree.getText().toString();
		detail = textDetail.substring(textDetail.indexOf('：') + 1);
		detailThree.setText(detail);

		textDetail = detailFour.getText().toString();
		detail = textDetail.substring(textDetail.indexOf('：') + 1);
		detailFour.setText(detail);

		// Night-first data has no day half, so the day side gets dayLabel and unknown-weather
		// text; day-first data under eight entries lacks the night half.
		if (flag == 4) {
			dayWeather.setText(dayLabel);
			descTop.setText("天气未知");
		} else if (flag == 0 && vector.size() < 8) {
			nightWeather.setText(nightLabel);
			descBottom.setText("天气未知");
		}
	}

	/**
	 * Index 0 to 4 of the highlighted button; onCreate sets it from the start date.
	 */
	int selectedDay = 0;
	Button[] dayButtons = new Button[5];

	@Override
	public void onClick(View v) {

		// Ids other than the five day buttons leave selectedDay unchanged but still repaint the
		// buttons below.
		switch (v.getId()) {
		case R.id.day0: {
			selectedDay = 0;
			showDay(selectedDay);
			break;
		}
		case R.id.day1: {
			selectedDay = 1;
			showDay(selectedDay);
			break;
		}
		case R.id.day2: {
			selectedDay = 2;
			showDay(selectedDay);
			break;
		}
		case R.id.day3: {
			selectedDay = 3;
			showDay(selectedDay);
			break;
		}
		case R.id.day4: {
			selectedDay = 4;
			showDay(selectedDay);
			break;
		}
		}
		for (int i = 0; i < 5; i++) {
			if (selectedDay == i) {
				dayButtons[selectedDay]
						.setBackgroundResource(R.drawable.filled_box10);
			} else {
				dayButtons[i].setBackgroundResource(R.drawable.filled_box11);
			}
		}

	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Log.v("weather", "on create");
		Intent it = this.getIntent();
		info = (SearchResult) it.getSerializableExtra("info");
		String date = it.getStringExtra("d");
		nightLabel = it.getStringExtra("e");
		dayLabel = it.getStringExtra("s");
		// i picks the day shown first and must be 0 to 4, as it indexes dayButtons.
		int i = PhoneUtils.daysBetween(date);
		forecasts = info.getResults();
		setTitle(R.string.title_weather);
		setContentView(R.layout.weather_list_1);
		dateText = (TextView) findViewById(R.id.cal);
		iconOne = (ImageView) findViewById(R.id.icon1);
		iconTwo = (ImageView) findViewById(R.id.icon2);
		descTop = (TextView) findViewById(R.id.text1);
		descBottom = (TextView) findViewById(R.id.text4);
		detailOne = (TextView) findViewById(R.id.text2);
		detailTwo = (TextView) findViewById(R.id.text3);
		detailThree = (TextView) findViewById(R.id.text5);
		detailFour = (TextView) findViewById(R.id.text6);
		dayWeather = (TextView) findViewById(R.id.text7);
		nightWeather = (TextView) findViewById(R.id.text8);
		dayButtons[0] = (Button) findViewById(R.id.day0);
		dayButtons[1] = (Button) findViewById(R.id.day1);
		dayButtons[2] = (Button) findViewById(R.id.day2);
		dayButtons[3] = (Button) findViewById(R.id.day3);
		dayButtons[4] = (Button) findViewById(R.id.day4);
		// selectedDay is still 0 here, so the buttons take forecasts 0 to 4, and forecasts must
		// hold at least five entries; each label drops the first eight characters of its date
		// text.
		dayButtons[0].setText(((PriceList) forecasts.get(selectedDay))
				.getCurrency().substring(8));
		dayButtons[1].setText(((PriceList) forecasts.get(selectedDay + 1))
				.getCurrency().substring(8));
		dayButtons[2].setText(((PriceList) forecasts.get(selectedDay + 2))
				.getCurrency().substring(8));
		dayButtons[3].setText(((PriceList) forecasts.get(selectedDay + 3))
				.getCurrency().substring(8));
		dayButtons[4].setText(((PriceList) forecasts.get(selectedDay + 4))
				.getCurrency().substring(8));
		// showDay runs before the listeners are attached, so its requestFocus does not reach
		// onFocusChange here.
		showDay(i);
		selectedDay = i;
		dayButtons[i].setBackgroundResource(R.drawable.filled_box10);
		dayButtons[0].setOnClickListener(this);
		dayButtons[1].setOnClickListener(this);
		dayButtons[2].setOnClickListener(this);
		dayButtons[3].setOnClickListener(this);
		dayButtons[4].setOnClickListener(this);
		dayButtons[0].setOnFocusChangeListener(this);
		dayButtons[1].setOnFocusChangeListener(this);
		dayButtons[2].setOnFocusChangeListener(this);
		dayButtons[3].setOnFocusChangeListener(this);
		dayButtons[4].setOnFocusChangeListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// All buttons are reset, the focused one is marked, and the selected one is painted last,
		// so it shows filled_box10 even while it holds focus.
		int len = dayButtons.length;
		for (int i = 0; i < len; i++) {
			dayButtons[i].setBackgroundResource(R.drawable.filled_box11);
		}
		if (hasFocus) {
			v.setBackgroundResource(R.drawable.weather_button_focus);
		}
		dayButtons[selectedDay]
				.setBackgroundResource(R.drawable.filled_box10);
	}
}
