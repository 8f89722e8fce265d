/*
 * City picker: it builds a list of City rows from PhoneUtils.filterCities and returns the chosen
 * city to the caller. buildSections inserts a header row (group "1") before each group, and
 * addSelectedEntries puts a "selected" header (group "2") and the current start/end cities (group
 * "3") at the top. onListItemClick ignores rows of those three groups. While listActive is set,
 * scrolling shows the middle row's group in the floating hotPopup, which PopupHideRunnable hides 3
 * s after the last update. The search-type button switches between a pinyin-filtered list and the
 * sectioned list, tracked by pinyinMode.
 */
package com.talvonia.tv;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvonia.analytics.PhoneUtils;
import com.talvonia.model.CityList;
import com.talvonia.model.City;

import java.util.Vector;

public class LocationList extends ListActivity implements View.OnClickListener,
		AbsListView.OnScrollListener {
	private int locationType;
	String startCity;
	String endCity;

	/**
	 * Group names in order of first appearance, filled by buildSections; unused slots stay null.
	 */
	String[] sectionTitles = new String[27];

	WindowManager windowManager;

	TextView hotPopup;

	Vector cities;

	String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z" };

	int currentSection = -1;

	/**
	 * One shared instance, so removeCallbacks in onScroll cancels the previous pending hide before
	 * a new one is posted.
	 */
	private PopupHideRunnable hidePopupTask = new PopupHideRunnable(
			this, (byte) 0);

	Handler handler = new LocationListHandler(this);

	String startCode, endCode;

	private Button sortSelectedButton, sortPopularButton, sortTravelButton,searchTypeButton;
	private ImageView letterBar;
	/**
	 * listActive is true only between onResume and onPause and outside pinyin search, and it gates
	 * the scroll popup; popupShown mirrors the popup's visibility.
	 */
	boolean listActive, popupShown;
	private String hotLabel = "\u70edu28857 ";

	private EditText searchInput;// 搜索框
	private Button changeButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location);
		Bundle bundle = getIntent().getExtras();
		// Type must be 0, 1 or 2; any other value leaves cities null, and buildSections then
		// throws.
		locationType = bundle.getInt("type");
		// Start and end names must not be null, because addSelectedEntries calls equals on them.
		startCity = bundle.getString("sn");
		endCity = bundle.getString("en");
		startCode = bundle.getString("sc");
		endCode = bundle.getString("ec");
		switch (locationType) {
		case 0:
			setTitle(R.string.title_location1);
			break;
		case 1:
			setTitle(R.string.title_location2);
			break;
		case 2:
			setTitle(R.string.title_location3);
			break;
		}
		switch (locationType) {
		case 0:
		case 1:
		case 2:
			cities = PhoneUtils.filterCities(this, "", "");
			break;
		}
		// Header and selected rows are inserted into cities before the adapter is attached.
		buildSections();
		this.changeButton = (Button)this.findViewById(R.id.ibtn_change);
		this.changeButton.setOnClickListener(new CitySwapListener(this));
		setListAdapter(new LocationListAdapter(this, this));
		getListView().setOnScrollListener(this);
		
		sortSelectedButton = (Button)this.findViewById(R.id.ibtn_sort_yuxuan);
		sortSelectedButton.setOnClickListener(this);
		
		sortPopularButton = (Button)this.findViewById(R.id.ibtn_sort_remen);
		sortPopularButton.setOnClickListener(this);
		
		sortTravelButton = (Button)this.findViewById(R.id.ibtn_sort_lvyou);
		sortTravelButton.setOnClickListener(this);
		
		searchTypeButton = (Button)this.findViewById(R.id.ibtn_change_search_type);
		searchTypeButton.setOnClickListener(this);
		searchTypeButton.requestFocus();
		
		this.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		hotPopup = (TextView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.location_hot, null);
		this.hotPopup.setVisibility(View.INVISIBLE);
		// Posted so it runs after onCreate returns; onDestroy removes hotPopup from windowManager.
		this.handler.post(new OverlayShowRunnable(this));
		this.letterBar=(ImageView)this.findViewById(R.id.zimu);
		this.letterBar.setOnTouchListener(new IndexBarTouchListener(this));
		this.searchInput = (EditText) this.findViewById(R.id.search_city_by_pinyin);
		this.searchInput.addTextChangedListener(new CitySearchWatcher(this));
		
		
	}
	
	
	final void hidePopup() {
		if (this.popupShown) {
			this.popupShown = false;
			this.hotPopup.setVisibility(View.INVISIBLE);
		}
	}
	
	private void buildSections() {
		int sectionIndex = 0;
		// First pass records each distinct group once. For example, groups A, A, B, A give titles
		// [A, B, null, ...]. The inner loop stops when it finds the group or fills the first null
		// slot; groups past 27 are not recorded.
		for (int size = this.cities.size(), j = 0; j < size; j++) {
			String letter = ((City) this.cities.elementAt(j)).group;
			for (int k = 0; k < this.sectionTitles.length && !letter.equals(this.sectionTitles[k]); k++) {
				if (this.sectionTitles[k] == null) {
					this.sectionTitles[k] = letter;
					break;
				}
			}
		}
		// insert a header row before the first city of each section
		CityList list = new CityList();
		// Second pass inserts a header when a city's group matches the next expected title, so
		// cities must be ordered by group. For example, A, A, B becomes [hdr A], A, A, [hdr B], B.
		// After an insert, the next index is the original city, which is compared against the
		// following title.
		for (int cityCount = 0; cityCount < this.cities.size(); cityCount++) {
			if (((City) this.cities.elementAt(cityCount)).group
					.equals(this.sectionTitles[sectionIndex])) {
				City section = new City(list);
				section.name = this.sectionTitles[sectionIndex];
				section.code = "1";
				section.group = "1";
				this.cities.insertElementAt(section, cityCount);
				sectionIndex++;
			}
			if (sectionIndex > this.sectionTitles.length)
				break;
		}
		// Runs after the headers so the selected block ends up above every section.
		addSelectedEntries();
	}

	@Override
	public void onScroll(AbsListView absListView, int scrollIndex,
			int visibleCount, int totalCount) {
		if (this.listActive) {
			// The middle visible row is scrollIndex + visibleCount/2; for example, first row 10
			// with 8 visible rows gives row 14.
			String scrollHotLabel = ((City) this.cities
					.elementAt(visibleCount / 2 + scrollIndex)).group;
			if (!this.popupShown && scrollHotLabel.equals(this.hotLabel)) {
				this.popupShown = true;
				this.hotPopup.setVisibility(View.VISIBLE);
			}
			if (!((City) this.cities.elementAt(visibleCount / 2 + scrollIndex)).group
					.equals("1")) {
				// Header rows (group "1") leave the popup text and hide timer unchanged; other
				// rows restart the 3000 ms hide and become the new hotLabel.
				this.hotPopup.setText(scrollHotLabel);
				this.handler.removeCallbacks(this.hidePopupTask);
				this.handler.postDelayed(this.hidePopupTask, 3000L);
				this.hotLabel = scrollHotLabel;
			}
		}
	}

	/**
	 * Finds the header row named by the letter, clamping the index to 25. A missing letter makes
	 * it try the next one. For example, with no "C" header it looks for "D", and with no "Z"
	 * header, index 25 ends up returning 26.
	 */
	public final int findSectionPosition(int sectionIndex) {
		int letterIndex;
		if (sectionIndex >= this.letters.length)
			letterIndex = this.letters.length - 1;
		else
			letterIndex = sectionIndex;
		int position = -1;
		for (int i = 0; i < this.cities.size(); i++) {
			String str = ((City) this.cities.get(i)).name;
			if (str.equals(this.letters[letterIndex])) {
				position = i;
				break;
			}
		}
		// no entry found: try the next letter; past the last letter the index itself is returned
		return position >= 0 ? position : sectionIndex < this.letters.length ? findSectionPosition(letterIndex + 1) : sectionIndex;
	}

	@Override
	public void onScrollStateChanged(AbsListView paramAbsListView,
			int paramInt) {
		Log.v("print1", " - scrollState: " + paramInt);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The popup sits in the window, not in this layout, so it has to be removed explicitly.
		windowManager.removeView(hotPopup);
		this.listActive = false;
	}

	@Override
	protected void onListItemClick(ListView parent, View v, int position, long id) {
		// Header and selected-city rows (groups "1", "2", "3") are not selectable.
		City plane = (City) this.cities.elementAt(position);
		String frightCode = plane.group;
		if (frightCode.equals("1") || frightCode.equals("2") || frightCode.equals("3")) {
			return;
		}

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		String cityName = plane.name;
		// The name is cut only when "(" appears after the first character; for example,
		// "Xian(XIY)" gives "Xian". The caller's own extras are returned with city, sim (the city
		// code) and changeCity 0 added.
		if(cityName.indexOf("(")>0)
			cityName = cityName.substring(0,cityName.indexOf("("));
		bundle.putString("city", cityName);
		bundle.putString("sim", plane.code);
		bundle.putInt("changeCity", 0);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		hidePopup();
		this.listActive = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.listActive = true;
	}

	/**
	 * Adds nothing when both names are empty. With a start city, the order is header, start, then
	 * end if set. With only an end city, the order is header, end. Each added row uses code "1".
	 */
	public final void addSelectedEntries() {

		CityList cityList = new CityList();
		if ((!this.startCity.equals(""))) {
			City selectedHeader = new City(cityList);
			selectedHeader.name = "已选";
			selectedHeader.code = "1";
			selectedHeader.group = "2";
			this.cities.insertElementAt(selectedHeader, 0);

			City startCityToAdd = new City(cityList);
			startCityToAdd.name = this.startCity;
			startCityToAdd.code = "1";
			startCityToAdd.group = "3";
			this.cities.insertElementAt(startCityToAdd, 1);

			if (!this.endCity.equals("")) {
				City endCityToAdd = new City(cityList);
				endCityToAdd.name = this.endCity;
				endCityToAdd.code = "1";
				endCityToAdd.group = "3";
				this.cities.insertElementAt(endCityToAdd, 2);
			}
		}
		else if(this.startCity.equals("")){
			if (!this.endCity.equals("")) {
				City selectedHeader = new City(cityList);
				selectedHeader.name = "已选";
				selectedHeader.code = "1";
				selectedHeader.group = "2";
				this.cities.insertElementAt(selectedHeader, 0);
				City endCityToAdd = new City(cityList);
				endCityToAdd.name = this.endCity;
				endCityToAdd.code = "1";
				endCityToAdd.group = "3";
				this.cities.insertElementAt(endCityToAdd, 1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		CityList cityList = null;
		switch (v.getId()) {
		
		case R.id.ibtn_change_search_type:
			// In pinyin mode the list is filtered by the input text with a results header at 0.
			// addSelectedEntries then pushes the selected block above that header. The sort
			// buttons are hidden, and the scroll popup is disabled.
			if(pinyinMode){
				cities = PhoneUtils.filterCities(this, searchInput.getText()
						.toString(), "pinyin");
				cityList = new CityList();
				City section = new City(cityList);
				section.name = "查询到的城市";
				section.code = "1";
				section.group = "2";
				cities.insertElementAt(section, 0);
				addSelectedEntries();
				((LocationListAdapter) getListAdapter()).notifyDataSetChanged();
				searchTypeButton.setText(R.string.change_search_liebiao);
				sortTravelButton.setVisibility(View.GONE);
				sortPopularButton.setVisibility(View.GONE);
				sortSelectedButton.setVisibility(View.GONE);
				searchInput.setVisibility(View.VISIBLE);
				this.listActive = false;
			}
			else{
				// Leaving search rebuilds the full sectioned list and turns the popup back on.
				cities = PhoneUtils.filterCities(this, "","");
				buildSections();
				((LocationListAdapter) getListAdapter()).notifyDataSetChanged();
				searchTypeButton.setText(R.string.change_search_pinyin);
				sortTravelButton.setVisibility(View.VISIBLE);
				sortPopularButton.setVisibility(View.VISIBLE);
				sortSelectedButton.setVisibility(View.VISIBLE);
				searchInput.setVisibility(View.GONE);
				this.listActive = true;
			}
			// Flipped after each click, so the first click enters pinyin search because the flag
			// starts true.
			pinyinMode = !pinyinMode;
			
			break;
		case R.id.ibtn_sort_yuxuan:
			// Row 0 is the top of the list, where any selected block sits.
			this.setSelection(0);
			break;
		case R.id.ibtn_sort_remen:
			// Jumps to the first row named "热门"; with no such row the position stays unchanged.
			for(int index = 0; index < cities.size(); index++) {
				if(((City) cities.get(index)).name.equals("热门")) {
					this.setSelection(index);
					break;
				}
			}
			break;
		case R.id.ibtn_sort_lvyou:
			for(int index = 0; index < cities.size(); index++) {
				if(((City) cities.get(index)).name.equals("旅游")) {
					this.setSelection(index);
					break;
				}
			}
			break;
		}
	}
	
	private boolean pinyinMode = true;

}
