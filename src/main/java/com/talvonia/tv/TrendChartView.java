/*
 * Draws a horizontally scrollable fare-trend chart from the Quote lists held by PriceTrend. It
 * shows a header with the route legend, a row of date columns with weekday, date and price labels,
 * and line graphs of outbound prices and, when trend.mode is non-zero, return prices. Scroll
 * offset, selected column, series visibility and paint all live in PriceTrend and are shared with
 * this view. Touches scroll, toggle a series from the legend, or select a column, which fires a
 * detail request through showTrendDetail. Layout sizes are measured in onDraw, so touch handling
 * relies on a prior draw.
 */
package com.talvonia.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.talvonia.model.Quote;
import com.talvonia.net.RequestManager;
import com.talvonia.net.UrlBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class TrendChartView extends View {

	private float lastTouchY;
	/**
	 * Distance between the finger and scrollOffset, captured when a drag starts; scrollOffset is
	 * then touchX minus this, so the chart follows the finger.
	 */
	private float dragOffset;
	boolean dragging;
	float headerWidth;
	float headerHeight;
	float dateRowWidth;
	float dateRowHeight;
	float pointWidth;
	float pointHeight;
	/**
	 * Furthest the chart can scroll left, (count - columnCount) * pointWidth; scrollOffset is kept
	 * between minus this and 1.
	 */
	float scrollRange;
	float chartHeight;
	/**
	 * Price span mapped onto chartHeight; pixelsPerUnit is chartHeight divided by it.
	 */
	float valueRange;
	float pixelsPerUnit;
	/**
	 * Five comma-separated fields of a quote's currency string, filled by parseSegments; fields 2,
	 * 3 and 4 are read as year, month and day.
	 */
	String[] segments;
	/**
	 * Parsed prices per column; onDraw indexes them up to trend.count, so count must not exceed
	 * 30.
	 */
	int[] outboundPrices;
	int[] returnPrices;
	/**
	 * After onDraw, maxOutbound and minOutbound hold the shared scale for both series, not just
	 * the outbound one.
	 */
	int maxOutbound;
	int minOutbound;
	int maxReturn;
	int minReturn;
	/**
	 * Indexed 0 for Sunday through 6 for Saturday, matching weekdayOf's result.
	 */
	String[] weekdayNames;
	final PriceTrend trend;

	public TrendChartView(PriceTrend trend, Context context) {
		super(context);
		this.segments = (new String[] { "", "", "", "", "" });
		this.outboundPrices = new int[30];
		this.returnPrices = new int[30];
		this.weekdayNames = new String[] { "日", "一", "二", "三", "四", "五", "六" };
		this.dragOffset = 0.0F;
		this.dragging = false;
		this.trend = trend;
	}

	/**
	 * Parses year, month and day joined as yyyyMMdd and returns Calendar.DAY_OF_WEEK minus one, so
	 * Sunday gives 0 and Saturday 6.
	 */
	private static int weekdayOf(String year, String month, String day) {
		int weekday;
		Date date = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

		try {
			date = dateFormat.parse(year + month + day);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return weekday;
	}

	/**
	 * Moves the chart once the finger has travelled at least 4 px on either axis. The first such
	 * move records dragOffset; each move then sets scrollOffset to touchX minus dragOffset and
	 * clamps it to [-scrollRange, 1]. For example, with scrollRange 2500 a drag to -2600 becomes
	 * -2500. A touch inside the column row also selects the column under it.
	 */
	private void handleDrag(float touchX, float touchY) {
		float xDiff = Math.abs(touchX - this.trend.scrollOffset);
		float yDiff = Math.abs(touchY - this.lastTouchY);
		if ((xDiff >= 4.0F) || (yDiff >= 4.0F)) {
			if ((this.dragOffset == 0.0F) || (!this.dragging)) {
				this.dragOffset = xDiff;
				this.dragging = true;
			}
			this.trend.scrollOffset = (touchX - this.dragOffset);
			if (this.trend.scrollOffset > 1.0F)
				this.trend.scrollOffset = 1.0F;
			if (Math.abs(this.trend.scrollOffset) > this.scrollRange)
				this.trend.scrollOffset = (this.scrollRange - this.scrollRange * 2.0F);
		}
		if ((touchY > this.headerHeight + this.dateRowHeight)
				&& (touchY < this.headerHeight + this.dateRowHeight
						+ this.pointHeight)) {
			// Index counts from the chart's left edge: scrollOffset -150, pointWidth 100 and
			// touchX 60 give (150 + 60) / 100 = column 2.
			int tappedIndex = (int) ((Math.abs(this.trend.scrollOffset) + touchX) / this.pointWidth);
			this.trend.selectedIndex = tappedIndex;
		}
	}

	/**
	 * Requests details for the tapped column. Its date becomes travelDate, PriceTrend prepares its
	 * request fields, and a URL is built from route, date, company, time and benefit. In
	 * round-trip mode a second URL with the cities swapped is built and both are sent together;
	 * PriceTrend receives the callbacks.
	 */
	void showTrendDetail(int index) {
		Quote result = (Quote) this.trend.prices1.elementAt(index);
		parseSegments(result);
		this.trend.travelDate = (this.segments[2] + this.segments[3] + this.segments[4]);
		this.trend.prepareRequest();
		HashMap<String, String> paramsOut = new HashMap<String, String>();
		paramsOut.put("scty", this.trend.srcCity);
		paramsOut.put("ecty", this.trend.dstCity);
		paramsOut.put("fdate", this.trend.travelDate);
		paramsOut.put("fcom", this.trend.company);
		paramsOut.put("ftime", this.trend.departTime);
		paramsOut.put("fben", this.trend.fareBenefit);
		String outUrl = UrlBuilder.buildUrl(20, paramsOut);
		if (this.trend.mode != 0) {
			HashMap<String, String> paramsBack = new HashMap<String, String>();
			paramsBack.put("scty", this.trend.dstCity);
			paramsBack.put("ecty", this.trend.srcCity);
			paramsBack.put("fdate", this.trend.travelDate);
			paramsBack.put("fcom", this.trend.company);
			paramsBack.put("ftime", this.trend.departTime);
			paramsBack.put("fben", this.trend.fareBenefit);
			String backUrl = UrlBuilder.buildUrl(20, paramsBack);
			RequestManager.startDualUrlRequest(20, outUrl, backUrl,
					this.trend, this.trend);
		} else
			RequestManager.startRequest(20, outUrl,
					this.trend, this.trend);
	}

	/**
	 * Splits the currency string on commas into the five segment slots. When fewer commas remain,
	 * the last piece fills every later slot, so "a,b" gives a, b, b, b, b; fields past the fifth
	 * are dropped.
	 */
	private void parseSegments(Quote quote) {
		String remaining = quote.getCurrency();
		for (int i = 0; i < 5; ++i) {
			int commaIndex = remaining.indexOf(",");
			if (commaIndex == -1)
				this.segments[i] = remaining;
			else {
				this.segments[i] = remaining.substring(0, commaIndex);
				remaining = remaining.substring(commaIndex + 1);
			}
		}
	}

	/**
	 * Recomputes layout and scale on every draw, then paints each column. The order matters: the
	 * header, date-row and point bitmaps set the sizes that scrollRange, chartHeight and every
	 * position below use. The price loop must also find min and max before pixelsPerUnit and the
	 * lines are worked out.
	 */
	protected final void onDraw(Canvas canvas) {
		this.trend.paint.setColor(-1);
		this.trend.paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0.0F, 0.0F, this.trend.screenWidth,
				this.trend.screenHeight, this.trend.paint);
		Bitmap header = Bitmap.createBitmap(this.trend.headerImage);
		this.headerHeight = header.getHeight();
		this.headerWidth = header.getWidth();
		this.trend.paint.setColor(-1);
		canvas.drawBitmap(header, 0.0F, 0.0F, this.trend.paint);
		Bitmap dateRow = Bitmap.createBitmap(this.trend.subHeaderImage);
		this.dateRowHeight = dateRow.getHeight();
		this.dateRowWidth = dateRow.getWidth();
		canvas.drawBitmap(dateRow, 0.0F, this.headerHeight, this.trend.paint);
		Bitmap pointSelected = Bitmap.createBitmap(this.trend.barImage2);
		Bitmap point = Bitmap.createBitmap(this.trend.barImage);
		this.pointHeight = point.getHeight();
		this.pointWidth = point.getWidth();
		this.scrollRange = (this.trend.count - this.trend.columnCount)
				* this.pointWidth;
		Bitmap separator = Bitmap.createBitmap(this.trend.footerImage);
		// Separator tiles sit side by side under the column row, one per visible column, and do
		// not scroll.
		for (int i = 0; i < this.trend.columnCount; ++i)
			canvas.drawBitmap(separator, separator.getWidth() * i,
					this.headerHeight + this.dateRowHeight + this.pointHeight,
					this.trend.paint);
		this.chartHeight = (this.trend.screenHeight - this.pointHeight
				- this.dateRowHeight - this.headerHeight - this.trend.itemSpacing);
		int trendMode = this.trend.mode;
		// Defaults used when count is 0, so the range stays 1 instead of zero.
		int maxOut = 1;
		int minOut = 0;
		int maxBack = 1;
		int minBack = 0;
		for (int j = 0; j < this.trend.count; ++j) {
			
			String priceStr = ((Quote) this.trend.prices1.elementAt(j)).getAmount();
			
			// the price is the eighth comma-separated field
			int k = 0;
			// Skips seven commas, then cuts at the next one, so the field must be followed by a
			// comma: "a,b,c,d,e,f,g,480,x" yields 480.
			while (k < 8) {
				if (k >= 7) {
					priceStr = priceStr.substring(0, priceStr.indexOf(","));
					break;
				}
				priceStr = priceStr.substring(priceStr.indexOf(",") + 1);
				++k;
			}
			this.outboundPrices[j] = Integer.parseInt(priceStr);
			if (j == 0) {
				maxOut = this.outboundPrices[j];
				minOut = this.outboundPrices[j];
			} else if (this.outboundPrices[j] > maxOut)
				maxOut = this.outboundPrices[j];
			if (this.outboundPrices[j] < minOut)
				minOut = this.outboundPrices[j];
			if (trendMode != 0) {
				String returnPriceStr = ((Quote) this.trend.prices2.elementAt(j)).getAmount();
				int l = 0;
				while (l < 8) {
					if (l >= 7) {
						returnPriceStr = returnPriceStr.substring(0,
								returnPriceStr.indexOf(","));
						break;
					}
					returnPriceStr = returnPriceStr.substring(returnPriceStr
							.indexOf(",") + 1);
					++l;
				}
				this.returnPrices[j] = Integer.parseInt(returnPriceStr);
				if (j == 0) {
					maxBack = this.returnPrices[j];
					minBack = this.returnPrices[j];
				} else if (this.returnPrices[j] > maxBack)
					maxBack = this.returnPrices[j];
				if (this.returnPrices[j] < minBack)
					minBack = this.returnPrices[j];
			}
		}
		this.maxOutbound = maxOut;
		this.minOutbound = minOut;
		this.valueRange = (this.maxOutbound - this.minOutbound);
		// In round-trip mode the outbound bounds widen to cover return prices, so both lines share
		// one scale.
		if (trendMode != 0) {
			this.maxReturn = maxBack;
			this.minReturn = minBack;
			if (this.maxOutbound < this.maxReturn)
				this.maxOutbound = this.maxReturn;
			if (this.minOutbound > this.minReturn)
				this.minOutbound = this.minReturn;
		}
		// A flat series halves min and sets the range to max. For example, every price at 800
		// gives a range of 800, and the line sits at the top of the graph instead of using a zero
		// range.
		if (this.minOutbound == this.maxOutbound) {
			this.minOutbound /= 2;
			this.valueRange = this.maxOutbound;
		} else
			this.valueRange = (this.maxOutbound - this.minOutbound);
		// Example: bounds 600 to 1000 with chartHeight 400 give 1 px per unit.
		this.pixelsPerUnit = (this.chartHeight / this.valueRange);
		int weekdayOffset = 0;
		int currentWeekday = 0;
		for (int j = 0; j < this.trend.count; ++j) {
			if ((this.trend.needsRedraw) && (this.trend.selectedIndex == j))
				canvas.drawBitmap(
						pointSelected,
						this.trend.scrollOffset + j
								* this.pointWidth, this.headerHeight
								+ this.dateRowHeight, this.trend.paint);
			else
				canvas.drawBitmap(point, this.trend.scrollOffset + j
						* this.pointWidth, this.headerHeight
						+ this.dateRowHeight, this.trend.paint);
			Quote quote = (Quote) this.trend.prices1.elementAt(j);
			parseSegments(quote);
			// Only the first column's date is parsed for a weekday; each later column takes the
			// following weekday in turn.
			if (j == 0) {
				currentWeekday = weekdayOf(this.segments[2],
						this.segments[3], this.segments[4]);
				weekdayOffset = 0;
			}
			int weekdayIndex = currentWeekday + weekdayOffset;
			this.trend.paint.setTextSize(this.trend.labelTextSize);
			this.trend.paint.setAntiAlias(true);
			this.trend.paint
					.setFlags(Paint.ANTI_ALIAS_FLAG);
			this.trend.paint.setColor(-1);
			canvas.drawText(this.weekdayNames[weekdayIndex], this.trend.scrollOffset + j
					* this.pointWidth + this.pointWidth / 3.0F, this.headerHeight
					+ 2.0F * this.dateRowHeight / 3.0F,
					this.trend.paint);
			// Steps the weekday and wraps Saturday to Sunday. Starting on Wednesday (3), offsets 0
			// to 3 give 3 to 6; the offset then becomes -3, so the next label is 0.
			weekdayOffset = weekdayOffset + currentWeekday >= 6 ? weekdayOffset - 6
					: weekdayOffset + 1;
			this.trend.paint.setTextSize(this.trend.valueTextSize);
			this.trend.paint.setColor(-12698050);
			// Month and day fields are drawn joined by a dash, in the upper third of the column.
			canvas.drawText(this.segments[3] + "-" + this.segments[4], this.trend.scrollOffset + j
					* this.pointWidth + this.pointWidth / 4.0F, this.dateRowHeight + this.headerHeight
					+ this.pointHeight / 3.0F,
					this.trend.paint);
			this.trend.paint.setTextSize(this.trend.smallTextSize);
			
			if (this.trend.mode != 0) {
				this.trend.paint.setColor(-35278);
				// The return price is drawn 10 px above the two-thirds line and the outbound price
				// 15 px below it, so the two labels in a column do not overlap.
				canvas.drawText("￥" + this.returnPrices[j], this.trend.scrollOffset + j
						* this.pointWidth + this.pointWidth / 5.0F, this.dateRowHeight + this.headerHeight
						+ 2.0F * this.pointHeight / 3.0F - 10.0F,
						this.trend.paint);
				this.trend.yOffset3 = this.trend.yOffset5;
			}
			this.trend.paint.setColor(-14590810);
			canvas.drawText("￥" + this.outboundPrices[j], this.trend.scrollOffset + j
					* this.pointWidth + this.pointWidth / 5.0F, this.dateRowHeight + this.headerHeight
					+ 2.0F * this.pointHeight / 3.0F + 15.0F,
					this.trend.paint);
			int linePaint = -14590810;
			this.trend.paint.setColor(linePaint);
			this.trend.paint.setStrokeWidth(1.0F);
			if (this.trend.showFirst) {
				// Each segment joins column j to j+1, so a line needs at least two columns; the
				// last point's dot and label are drawn with the final segment (j == count - 2).
				if (j < this.trend.count - 1) {
					float startX = this.trend.scrollOffset + j
							* this.pointWidth + this.pointWidth / 3.0F;
					// y grows with maxOutbound minus price, measured down from the bottom of the
					// column row plus topOffset, so higher prices sit higher.
					float startY = this.trend.topOffset
							+ (this.maxOutbound - this.outboundPrices[j])
							* this.pixelsPerUnit + this.dateRowHeight
							+ this.headerHeight + this.pointHeight;
					float endX = this.trend.scrollOffset + (j + 1)
							* this.pointWidth + this.pointWidth / 3.0F;
					float endY = this.trend.topOffset
							+ (this.maxOutbound - this.outboundPrices[(j + 1)])
							* this.pixelsPerUnit + this.dateRowHeight
							+ this.headerHeight + this.pointHeight;
					canvas.drawLine(startX, startY, endX, endY, this.trend.paint);
					canvas.drawCircle(startX, startY, 5.0F, this.trend.paint);
					if (j == this.trend.count - 2)
						canvas.drawCircle(endX, endY, 5.0F, this.trend.paint);
					this.trend.paint.setAntiAlias(false);
					this.trend.paint.setTextSize(this.trend.titleTextSize);
					this.trend.paint.setColor(-14590810);
					// The outbound legend starts at x = headerHeight, the left edge onTouchEvent
					// tests when toggling showFirst.
					canvas.drawText(this.trend.srcName + "—" + this.trend.dstName, this.headerHeight,
							2.0F * this.headerHeight / 3.0F,
							this.trend.paint);
					this.trend.paint.setAntiAlias(true);
					this.trend.paint.setTextSize(this.trend.smallTextSize);
					canvas.drawText("" + this.outboundPrices[j], startX - 10.0F,
							startY + 25.0F, this.trend.paint);
					if (j == this.trend.count - 2)
						canvas.drawText("" + this.outboundPrices[(j + 1)], endX - 10.0F,
								endY + 25.0F, this.trend.paint);
				}
			} else {
				this.trend.paint.setAntiAlias(false);
				this.trend.paint.setColor(-14590810);
				
				this.trend.paint.setTextSize(this.trend.titleTextSize);
				canvas.drawText(this.trend.srcName + "—" + this.trend.dstName, this.headerHeight,
						2.0F * this.headerHeight / 3.0F, this.trend.paint);
				this.trend.paint.setAntiAlias(true);
			}
			// The return line mirrors the outbound one in its own colour, with value labels 5 px
			// above each point instead of 25 px below.
			if ((trendMode != 0) && (this.trend.showSecond)) {
				this.trend.paint.setColor(-35278);
				this.trend.paint.setAntiAlias(true);
				if (j < this.trend.count - 1) {
					float startX = this.trend.scrollOffset + j
							* this.pointWidth + this.pointWidth / 3.0F;
					float startY = this.trend.topOffset
							+ (this.maxOutbound - this.returnPrices[j])
							* this.pixelsPerUnit + this.dateRowHeight
							+ this.headerHeight + this.pointHeight;
					float endX = this.trend.scrollOffset + (j + 1)
							* this.pointWidth + this.pointWidth / 3.0F;
					float endY = this.trend.topOffset
							+ (this.maxOutbound - this.returnPrices[(j + 1)])
							* this.pixelsPerUnit + this.dateRowHeight
							+ this.headerHeight + this.pointHeight;
					canvas.drawLine(startX, startY, endX, endY, this.trend.paint);
					canvas.drawCircle(startX, startY, 5.0F, this.trend.paint);
					if (j == this.trend.count - 2)
						canvas.drawCircle(endX, endY, 5.0F,
								this.trend.paint);
					this.trend.paint.setAntiAlias(false);
					this.trend.paint.setColor(-35278);
					this.trend.paint.setTextSize(this.trend.titleTextSize);
					String returnLabel = this.trend.dstName + "—" + this.trend.srcName;
					String outboundLabel = "[ √ ]" + this.trend.dstName + "—" + this.trend.srcName;
					// The return legend sits right of 2 * headerHeight plus a bracketed label's
					// width; onTouchEvent tests a range starting near there for showSecond.
					float labelWidth = this.trend.paint.measureText(outboundLabel);
					canvas.drawText(returnLabel, 2.0F * this.headerHeight
							+ labelWidth, 2.0F * this.headerHeight / 3.0F,
							this.trend.paint);
					this.trend.paint.setAntiAlias(true);
					this.trend.paint.setTextSize(this.trend.smallTextSize);
					canvas.drawText("" + this.returnPrices[j], startX - 10.0F,
							startY - 5.0F, this.trend.paint);
					if (j == this.trend.count - 2)
						canvas.drawText("" + this.returnPrices[(j + 1)],
								endX - 10.0F, endY - 5.0F, this.trend.paint);
				}
			} else if (trendMode != 0) {
				// With the return line hidden its legend is still drawn, so it can be tapped to
				// show the line again.
				this.trend.paint.setColor(-35278);
				this.trend.paint.setTextSize(this.trend.titleTextSize);
				this.trend.paint.setAntiAlias(false);
				String returnLabel = this.trend.dstName + "—" + this.trend.srcName;
				String outboundLabel = "[ √ ]" + this.trend.dstName + "—" + this.trend.srcName;
				float labelWidth = this.trend.paint.measureText(outboundLabel);
				canvas.drawText(returnLabel, 2.0F * this.headerHeight
						+ labelWidth, 2.0F * this.headerHeight / 3.0F,
						this.trend.paint);
				this.trend.paint.setAntiAlias(true);
			}
		}
	}

	/**
	 * Consumes every event. Only handled moves, downs and ups reach invalidate; moves outside the
	 * scrollable area, downs on a chart that does not scroll and other actions return without a
	 * redraw.
	 */
	public final boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		float touchX = event.getX();
		float touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Scrolling is allowed only when the columns are wider than the screen.
			if ((this.trend.count * this.pointWidth > this.trend.screenWidth)
					&& (touchX < this.trend.count * this.pointWidth)
					&& (touchY > this.headerHeight + this.dateRowHeight
							+ this.pointHeight))
				handleDrag(touchX, touchY);
			else
				return true;
			break;
		case MotionEvent.ACTION_DOWN:
			// A down press starts the drag bookkeeping and may select a column; unlike a move it
			// is not limited to touches below the column row.
			if ((this.trend.count * this.pointWidth > this.trend.screenWidth)
					&& (touchX < this.trend.count * this.pointWidth))
				handleDrag(touchX, touchY);
			else
				return true;
			break;
		case MotionEvent.ACTION_UP:
			// Ending the drag here makes the next move record a fresh dragOffset.
			this.dragging = false;
			this.dragOffset = 0.0F;
			
			// tapping a legend label in the header toggles that line; the labels are measured at
			// the size they are drawn in
			this.trend.paint.setTextSize(this.trend.titleTextSize);
			if ((touchX > this.headerHeight)
					&& (touchX < this.headerHeight + this.trend.paint.measureText("[    ]"
							+ this.trend.srcName + "—" + this.trend.dstName))
					&& (touchY < this.headerHeight)) {
				// flag starts false, so this sets showFirst to its opposite.
				if (!this.trend.showFirst)
					flag = true;
				this.trend.showFirst = flag;
			} else if ((touchX > this.headerHeight * 2.0F + this.trend.paint
					.measureText("[    ]" + this.trend.srcName
							+ "—" + this.trend.dstName))
					&& (touchX < this.headerHeight * 2.0F
							+ this.trend.paint.measureText("[    ]" + this.trend.dstName
									+ "—" + this.trend.srcName)
							+ this.trend.paint.measureText("[    ]" + this.trend.dstName
									+ "—" + this.trend.srcName))
					&& (touchY < this.headerHeight)) {
				if (!this.trend.showSecond)
					flag = true;
				this.trend.showSecond = flag;
			}
			// A tap in the column row within the chart's width selects that column and requests
			// its details.
			if ((touchY > this.headerHeight + this.dateRowHeight)
					&& (touchY < this.headerHeight + this.dateRowHeight
							+ this.pointHeight)
					&& (touchX + Math.abs(this.trend.scrollOffset) < this.trend.count * this.pointWidth)) {
				this.trend.selectedIndex = ((int) ((touchX + Math.abs(this.trend.scrollOffset)) / this.pointWidth));
				showTrendDetail(this.trend.selectedIndex);
			}
			break;
		default:
			return true;
		}

		invalidate();
		return true;
	}
}
