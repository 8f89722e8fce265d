/*
 * Draws a price trend chart for one or two price lists passed in the launching intent, on a
 * TrendChartView, and lets the d-pad move a selected bar and scroll the chart. onCreate reads the
 * route fields and lists, then sizes five background bitmaps and the text and offset metrics to
 * the screen. Center passes the selected index to the view's showTrendDetail. Replies with code 20
 * arrive in onResult, which opens ResultList in mode 0, or in paired mode opens ResultTab once two
 * replies are in; prepareRequest resets that pairing.
 */
package com.talvonia.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import java.util.Vector;

import com.talvonia.analytics.PhoneUtils;
import com.talvonia.cache.PreferenceCache;
import com.talvonia.model.Result;
import com.talvonia.model.Schedule;
import com.talvonia.net.ResponseCallback;

public class PriceTrend extends Activity implements ResponseCallback {
	/**
	 * Index of the selected bar, kept within 0..count-1 by onKeyUp; it starts at 0.
	 */
	int selectedIndex;
	/**
	 * Horizontal offset of the chart in pixels, set by onKeyUp in multiples of the bar width, or
	 * to 1, when the selection nears an edge; its absolute value divided by the bar width is the
	 * number of bars scrolled past.
	 */
	float scrollOffset;

	Result trendInfo1 = null;
	Result trendInfo2 = null;
	Vector prices1 = null;
	Vector prices2 = null;
	/**
	 * Number of entries in prices1; the selection and scroll limits use this count only.
	 */
	int count = 0;
	Paint paint;
	boolean showFirst = true;
	boolean showSecond = true;
	int mode;
	String srcCity;
	String dstCity;
	String srcName;
	String dstName;
	String travelDate;
	private String returnDate;
	String company;
	String departTime;
	String fareBenefit;
	/**
	 * 0 until the first of two paired replies is stored, then 1.
	 */
	int pendingState = 0;
	Schedule firstResult;

	int screenWidth;
	int screenHeight;
	int marginLeft = 5, itemSpacing = 60, columnGap = 8, yOffset1 = 0, yOffset2 = 0, yOffset3 = 0, yOffset4 = 0, yOffset5 = 0;
	int padding1 = 8;
	int padding2 = 8;
	int titleTextSize = 24;
	int labelTextSize = 18;
	int valueTextSize = 16;
	int smallTextSize = 15;
	int headerHeight = 25;
	/**
	 * Bars per screen: 12, or 10 when the screen is narrower than 1280 pixels; each bar image is
	 * screenWidth / columnCount + 1 wide.
	 */
	int columnCount = 12;
	int topOffset = 30;

	Bitmap headerBitmap;
	Bitmap subHeaderBitmap;
	Bitmap barBitmap;
	Bitmap barBitmap2;
	Bitmap footerBitmap;

	Bitmap headerImage;
	Bitmap subHeaderImage;
	Bitmap barImage;
	Bitmap barImage2;
	Bitmap footerImage;

	boolean needsRedraw = true;
	boolean wasReset = false;

	private TrendChartView canvasView;

	/**
	 * Scales src to exactly desWidth by desHeight, possibly changing its aspect ratio, then
	 * recycles src. For example, a 40 by 100 source asked for 48 by 50 is scaled by 1.2 and 0.5.
	 */
	private static Bitmap scaleBitmap(Bitmap src, float desWidth, float desHeight) {
		int w = src.getWidth();
		int h = src.getHeight();
		float scaleWidth = desWidth / w;
		float scaleHeight = desHeight / h;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
		if (src != null)
			src.recycle();
		return newbmp;
	}

	@Override
	public final Context getContext() {
		return this;
	}

	@Override
	public final void onResult(int responseCode, Object data) {
		switch (responseCode) {
			case 20 :
				Schedule trendOutput = (Schedule) data;
				// Mode 0 opens ResultList at once with the one schedule. Any other mode stores the
				// first reply and opens ResultTab with both on the second. pendingState is not
				// reset here, so prepareRequest has to run before each new pair.
				if (mode == 0) {
					Intent intent = new Intent(PriceTrend.this, ResultList.class);
					intent.putExtra("info", trendOutput);
					intent.putExtra("s", srcCity);
					intent.putExtra("e", dstCity);
					intent.putExtra("sn", srcName);
					intent.putExtra("en", dstName);
					intent.putExtra("d1", travelDate);
					intent.putExtra("c", company);
					intent.putExtra("t", departTime);
					intent.putExtra("b", fareBenefit);
					startActivity(intent);
				} else {
					if (pendingState == 0) {
						firstResult = trendOutput;
						pendingState = 1;
					} else {
						Intent intent = new Intent(PriceTrend.this, ResultTab.class);
						intent.putExtra("info1", firstResult);
						intent.putExtra("info2", trendOutput);
						// Both dates use travelDate.
						intent.putExtra("s", srcCity);
						intent.putExtra("e", dstCity);
						intent.putExtra("sn", srcName);
						intent.putExtra("en", dstName);
						intent.putExtra("d1", travelDate);
						intent.putExtra("d2", travelDate);
						intent.putExtra("c", company);
						intent.putExtra("t", departTime);
						intent.putExtra("b", fareBenefit);
						startActivity(intent);
					}
				}
				// Pads 2- and 3-character start city names so that history entries line up.
				String Flightno = srcName;
				if (Flightno.length() == 2) {
					Flightno += "        ";
				} else if (Flightno.length() == 3) {
					Flightno += "    ";
				}
				PreferenceCache.addHistory(PriceTrend.this,20,Flightno + "  "+ this.getString(R.string.SearchDetailTo) + "  "+ dstName,srcCity,dstCity);
				break;
		}
	}

	@Override
	public final void onError(String type) {}	

	// Called before the one or two pid 20 requests for a chosen day.
	void prepareRequest() {
		pendingState = 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.title_trend);

		Intent intent = this.getIntent();
		// mTableState must be an integer string. Only 1 also reads info2, while onResult treats 0
		// as single and any other value as paired.
		mode = Integer.parseInt(intent.getStringExtra("mTableState"));
		srcCity = intent.getStringExtra("scty");
		dstCity = intent.getStringExtra("ecty");
		srcName = intent.getStringExtra("sn");
		dstName = intent.getStringExtra("en");
		travelDate = intent.getStringExtra("fdate");
		company = intent.getStringExtra("fcom");
		departTime = intent.getStringExtra("ftime");
		fareBenefit = intent.getStringExtra("fben");
		trendInfo1 = (Result) intent.getSerializableExtra("info1");
		prices1 = trendInfo1.getRows();

		if (mode == 1) {
			trendInfo2 = (Result) intent.getSerializableExtra("info2");
			returnDate = intent.getStringExtra("fdate");
			prices2 = trendInfo2.getRows();
		}

		count = prices1.size();
		paint = new Paint();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		if (screenWidth < 1280)
			columnCount = 10;

		// Above SDK 10 the top offset drops from 30 to 0 and itemSpacing grows from 60 to 100.
		if (PhoneUtils.getSdkVersion() > 10) {
			topOffset = 0;
			itemSpacing = 100;

		}
		float density = dm.density;
		// xStnad is the screen width relative to a 480-pixel baseline, so 720 pixels gives 1.5;
		// headerHeight becomes 25 times the density, so 50 pixels at density 2.
		float xStnad = screenWidth / 480f;

		headerHeight = (int) (headerHeight * density);
		headerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.di1);
		subHeaderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.di2);
		barBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.di3_1);
		barBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.di3);
		footerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.di4);

		// Header images span the screen width, and their height is the decoded height times xStnad
		// over density; for example, a decoded height of 80 at width 720 and density 2 gives 80 ×
		// 1.5 / 2 = 60.
		headerImage = scaleBitmap(headerBitmap, screenWidth, headerBitmap.getHeight() * xStnad / density);
		subHeaderImage = scaleBitmap(subHeaderBitmap, screenWidth, subHeaderBitmap.getHeight() * xStnad / density);
		// Bars are one column wide plus a pixel, and a seventh of the height below the header
		// tall. For example, at 1280 by 720 with headerHeight 50 they are 1280 / 12 + 1 = 107 wide
		// and 670 / 7 = 95 tall, using integer division.
		barImage = scaleBitmap(barBitmap, screenWidth / columnCount + 1, (screenHeight - headerHeight) / 7);
		barImage2 = scaleBitmap(barBitmap2, screenWidth / columnCount + 1, (screenHeight - headerHeight) / 7);
		// The footer takes whatever height remains after the header, the sub-header and one bar.
		footerImage = scaleBitmap(footerBitmap, screenWidth / columnCount + 1, screenHeight - headerImage.getHeight() - subHeaderImage.getHeight() - barImage.getHeight());

		// Screens taller than 640 pixels get larger text and offsets that are fractions of the bar
		// height; with bar height 95, yOffset1 is 31, yOffset2 is 95 / 3 * 2 = 62, yOffset4 is 19
		// and yOffset5 is 38.
		if (screenHeight > 640) {
			titleTextSize = 26;
			labelTextSize = 22;
			valueTextSize = 22;
			smallTextSize = 22;
			yOffset1 = barImage.getHeight() / 3;
			yOffset2 = barImage.getHeight() / 3 * 2;
			yOffset3 = barImage.getHeight() / 3;
			yOffset4 = barImage.getHeight() / 5;
			yOffset5 = barImage.getHeight() / 5 * 2;
		} else {
			titleTextSize = 20;
			labelTextSize = 18;
			valueTextSize = 15;
			smallTextSize = 14;
			// On smaller screens yOffset1 is the bar height plus a quarter of the sub-header
			// width; the other offsets match the taller-screen branch.
			yOffset1 = barImage.getHeight() + subHeaderImage.getWidth() / 4;
			yOffset2 = barImage.getHeight() / 3 * 2;
			yOffset3 = barImage.getHeight() / 3;
			yOffset4 = barImage.getHeight() / 5;
			yOffset5 = barImage.getHeight() / 5 * 2;
		}

		canvasView = new TrendChartView(this, this);
		setContentView(canvasView);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { 
			// Move the selection and scroll the chart so the selected bar stays visible.
			if (selectedIndex >= 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				// Left clamps at 0. firstIndex is the selection's on-screen column plus one: with
				// bar width 107 and scrollOffset -214 (two bars), moving to 5 gives 5 - 2 + 1 = 4,
				// which changes nothing.
				selectedIndex--;
				if (selectedIndex < 0)
					selectedIndex = 0;
				int firstIndex = 0 + (selectedIndex - (int) (Math.abs(scrollOffset) / barImage.getWidth())) + 1;
				if (firstIndex < 0)
					firstIndex = 0;
				// When firstIndex is a multiple of columnCount the window jumps. For example,
				// moving to 1 with two bars scrolled gives 1 - 2 + 1 = 0, and since 1 <
				// columnCount - 1 the offset becomes 1 and wasReset false.
				if (firstIndex % columnCount == 0) {
					if (selectedIndex < columnCount - 1) {
						scrollOffset = 1;
						wasReset = false;
					} else {
						scrollOffset = -barImage.getWidth() * (selectedIndex - columnCount - 1);
					}
				}
				// If the selection lies more than columnCount columns past the window start, the
				// offset goes to 0 for a selection inside the first page, or otherwise to
				// -(selectedIndex - columnCount - 1) bar widths.
				if (firstIndex < 0 || firstIndex > columnCount) {
					if (selectedIndex < columnCount)
						scrollOffset = 0;
					else
						scrollOffset = -(selectedIndex - columnCount - 1) * barImage.getWidth();
				}
			}
			if (selectedIndex <= count - 1 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// Right clamps at count - 1, and here firstIndex has no +1. For example, at scroll
				// 0 with columnCount 12, moving to 12 gives 12, a multiple; with count 20 only 8
				// bars remain, so the offset is -w × (0 + 8) = -8w, and with more than 12
				// remaining it would be -12w, putting the selection at the left edge.
				selectedIndex++;
				if (selectedIndex == count)
					selectedIndex = count - 1;
				int firstIndex = 0 + (selectedIndex - (int) (Math.abs(scrollOffset) / barImage.getWidth()));

				if (firstIndex % columnCount == 0) {
					if (count - selectedIndex < (columnCount) && count - selectedIndex > 0)
						scrollOffset = (-barImage.getWidth()) * ((selectedIndex - columnCount) + (count - selectedIndex));
					else
						scrollOffset = -selectedIndex * barImage.getWidth();
				}

				// If the selection has left the window, the offset goes to the last full page,
				// -(count - columnCount) bars, when fewer than columnCount bars remain, or
				// otherwise puts the selection at the left edge.
				if (firstIndex < 0 || firstIndex > columnCount) {
					if (count - selectedIndex < columnCount)
						scrollOffset = -(count - columnCount) * barImage.getWidth();
					else
						scrollOffset = -selectedIndex * barImage.getWidth();
				}
			}
			// needsRedraw is set before invalidate so the view redraws with the new selection and
			// offset.
			needsRedraw = true;
			this.canvasView.invalidate();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			this.canvasView.showTrendDetail(selectedIndex);
			return true;
		} else
			return super.onKeyUp(keyCode, event);
	}
}
