/*
 * Feeds the flight detail list of a ResultDetail screen, reading and writing that screen's fields
 * as it goes. getCount derives the row count from flightInfo's segments, isFarDate and the phone
 * entries, and stores itemCount and selectedIndex on the screen; getView then relies on
 * selectedIndex to tell segment rows from phone rows. Row 0 shows the airline icon and booking
 * reference, and row 1 is the weather row unless isFarDate is set. Segment rows and then phone
 * rows follow. While drawing, getView stores extra text in detailMap and records departureRow,
 * arrivalRow and stopoverRow, which isEnabled reads, so those rows become clickable only once they
 * have been drawn.
 */
package com.talvonia.tv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvonia.analytics.PhoneUtils;
import com.talvonia.cache.AirlineIcons;
import com.talvonia.model.FlightSegment;

import java.util.Vector;

final class DetailAdapter extends BaseAdapter {
	final ResultDetail detail;
	private LayoutInflater inflater;

	public DetailAdapter(ResultDetail detailactivity, Context context) {
		this.detail = detailactivity;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Null or empty text hides the view (GONE) so the row leaves no blank gap; nothing here shows
	 * it again, which works because every row is freshly inflated.
	 */
	private static void setTextOrHide(TextView textview, String text) {
		if (text != null && text.length() > 0) {
			textview.setText(text);
		} else {
			textview.setVisibility(View.GONE);
		}
	}

	public final int getCount() {
		detail.itemCount = detail.flightInfo.getSegments().size();
		for (int i = 0; i < detail.flightInfo.getSegments().size(); i++) {
			if (((FlightSegment) (detail.flightInfo.getSegments()
					.get(i))).departureTime == 5)
				detail.itemCount--;
		}

		// selectedIndex is the first position after the segment rows: it adds the header row, plus
		// the weather row unless isFarDate is set. Example: 6 segments, one with departureTime 5,
		// give itemCount 5 and selectedIndex 7, or 6 with isFarDate.
		detail.selectedIndex = detail.isFarDate ? detail.itemCount + 1
				: detail.itemCount + 2;

		// When PhoneUtils.isCallEnabled returns true, no phone rows are listed; otherwise one row
		// per phoneNames entry follows the segment rows.
		if (PhoneUtils.isCallEnabled(detail))
			return detail.selectedIndex;

		return detail.selectedIndex + detail.phoneNames.length;
	}

	public final Object getItem(int i) {
		return Integer.valueOf(i);
	}

	public final long getItemId(int i) {
		return i;
	}

	public final View getView(int i, View view, ViewGroup group) {
		DetailHolder detailholder1;
		// k adds one when the weather row is absent, so segment index k - 2 starts at 0 either
		// way: position 2 without isFarDate and position 1 with it both read segment 0.
		int k = !detail.isFarDate ? i : i + 1;
		switch (i) {
		case 0:
			view = inflater.inflate(R.layout.detail_list_1, null);
			DetailHolder detailholder = new DetailHolder(this);
			detailholder.companyIcon = (ImageView) view
					.findViewById(R.id.companyIcon);

			detailholder.leftText = (TextView) view.findViewById(R.id.textLeft);

			detailholder.moreIcon = (ImageView) view.findViewById(R.id.more);

			view.setTag(detailholder);
			detailholder1 = (DetailHolder) view.getTag();
			ImageView imageview = detailholder1.companyIcon;
			String s2 = detail.flightInfo.getBookingReference();
			if (s2 != null && s2.length() > 0) {
				// Uses the icon of the first AirlineIcons keyword found in the booking reference.
				// With no match the icon keeps its layout background, and with no reference it is
				// hidden.
				for (int i1 = 0;
						i1 < AirlineIcons.keywords.length;
						i1++) {
					if (s2.indexOf(AirlineIcons.keywords[i1]) >= 0) {
						imageview.setBackgroundDrawable(detail.getResources()
								.getDrawable(AirlineIcons.iconResIds[i1]));
						break;
					}
				}
			} else {
				imageview.setVisibility(View.GONE);
			}

			setTextOrHide(detailholder1.leftText, detail.flightInfo.getBookingReference());
			// The more arrow is shown only when there is airline detail text.
			if (detail.flightInfo.getAirlineDetail() == null
					|| detail.flightInfo.getAirlineDetail().equals(""))
				detailholder1.moreIcon.setVisibility(View.GONE);
			// Holds the text after the first space of the title (the whole title when there is no
			// space, empty when there is no title), the airline detail and the extra, keyed by
			// position.
			String as[] = new String[3];
			as[0] = s2 == null ? "" : s2.substring(1 + s2.indexOf(" "));
			as[1] = detail.flightInfo.getAirlineDetail();
			as[2] = detail.flightInfo.getAirlineExtra();
			detail.detailMap.put((new StringBuilder(String.valueOf(i)))
					.toString(), as);
			break;

		case 1:
			// Row 1 is the weather row only without isFarDate; the break at the end of this block
			// keeps it from also running the default branch.
			if (!detail.isFarDate) {
				view = inflater.inflate(R.layout.detail_list_2, null);
				DetailHolder detailholder6 = new DetailHolder(this);
				detailholder6.leftText = (TextView) view
						.findViewById(R.id.textLeft);

				detailholder6.startText = (TextView) view
						.findViewById(R.id.textScty);

				detailholder6.endText = (TextView) view
						.findViewById(R.id.textEcty);

				detailholder6.startIcon = (ImageView) view
						.findViewById(R.id.iconScty);

				detailholder6.endIcon = (ImageView) view
						.findViewById(R.id.iconEcty);

				detailholder6.moreIcon = (ImageView) view
						.findViewById(R.id.more);

				view.setTag(detailholder6);
				detail.contentView = view;
				DetailHolder detailholder7 = (DetailHolder) view.getTag();
				setTextOrHide(detailholder7.leftText,
						detail.getString(R.string.Weather));
				setTextOrHide(detailholder7.startText, detail.getIntent()
						.getStringExtra("sn"));
				setTextOrHide(detailholder7.endText, detail.getIntent()
						.getStringExtra("en"));
				// Sets weatherCities to the two city names and a newline, so redrawing this row keeps
				// one line.
				detail.weatherCities = (new StringBuilder())
						.append(detailholder7.startText.getText()).append(" ")
						.append(detailholder7.endText.getText()).append("\n")
						.toString();
				Vector vector2 = detail.flightInfo.getSegments();
				// The weather icons come from segments 2 and 3, whose flightNumber must parse as
				// an int when it is not null; a null value shows weathernull. The list must hold
				// at least four segments here, or elementAt throws.
				if (((FlightSegment) vector2.elementAt(2)).flightNumber != null)
					detailholder7.startIcon.setBackgroundResource(AirlineIcons
							.getWeatherIcon(Integer
									.parseInt(((FlightSegment) vector2
											.elementAt(2)).flightNumber)));
				else
					detailholder7.startIcon
							.setBackgroundResource(R.drawable.weathernull);
				if (((FlightSegment) vector2.elementAt(3)).flightNumber != null)
					detailholder7.endIcon.setBackgroundResource(AirlineIcons
							.getWeatherIcon(Integer
									.parseInt(((FlightSegment) vector2
											.elementAt(3)).flightNumber)));
				else
					detailholder7.endIcon
							.setBackgroundResource(R.drawable.weathernull);
				break;
			}
			// without the weather row, position 1 is a plain detail row
		default:
			view = inflater.inflate(R.layout.detail_list, null);
			DetailHolder detailholder2 = new DetailHolder(this);
			detailholder2.leftText = (TextView) view
					.findViewById(R.id.textLeft);

			detailholder2.startText = (TextView) view
					.findViewById(R.id.textRight);

			detailholder2.moreIcon = (ImageView) view
					.findViewById(R.id.more);

			view.setTag(detailholder2);
			DetailHolder detailholder3 = (DetailHolder) view.getTag();
			Vector vector = detail.flightInfo.getSegments();
			// Positions from selectedIndex on are phone rows. Position minus selectedIndex indexes
			// phoneNames and phoneNumbers together, so with selectedIndex 7, position 8 shows
			// entry 1 as name(number). Their more arrow is hidden.
			if (i >= detail.selectedIndex) {
				setTextOrHide(detailholder3.leftText, "\u9884\u8BA2\uFF1A");
				setTextOrHide(detailholder3.startText,
						(new StringBuilder(String
								.valueOf(detail.phoneNames[i
										- detail.selectedIndex])))
								.append("(")
								.append(detail.phoneNumbers[i
										- detail.selectedIndex])
								.append(")").toString());
				detailholder3.moreIcon.setVisibility(View.INVISIBLE);
			} else {
				setTextOrHide(detailholder3.leftText,
						((FlightSegment) vector.elementAt(k - 2)).departureAirport);
				setTextOrHide(
						detailholder3.startText,
						((FlightSegment) vector.elementAt(k - 2)).arrivalAirport
								.replace("\uFF1A", ""));
				// The more arrow stays visible only on rows whose left label equals one of three
				// fixed labels; each of those labels has its own branch below.
				if (!((FlightSegment) vector.elementAt(k - 2)).departureAirport
						.equals("\u8D77\u98DE\uFF1A")
						&& !((FlightSegment) vector.elementAt(k - 2)).departureAirport
								.equals("\u964D\u843D\uFF1A")
						&& !((FlightSegment) vector.elementAt(k - 2)).departureAirport
								.equals("\u7ECF\u505C\uFF1A"))
					detailholder3.moreIcon.setVisibility(View.INVISIBLE);
				// For each of the three labels, non-empty detail text from flightInfo makes this
				// position the recorded row for isEnabled and stores the title, detail and extra
				// in detailMap under the position; empty detail hides the arrow instead. The
				// detail getters must not return null here. A row drawn later with the same label
				// overwrites the recorded position.
				if (((FlightSegment) vector.elementAt(k - 2)).departureAirport
						.equals("\u8D77\u98DE\uFF1A"))
					if (detail.flightInfo.getDepartureDetail().length() > 0) {
						detail.departureRow = i;
						String as1[] = new String[3];
						as1[0] = detail.flightInfo.getAgencyCode();
						as1[1] = detail.flightInfo.getDepartureDetail();
						as1[2] = detail.flightInfo.getDepartureExtra();
						detail.detailMap.put(
								(new StringBuilder(String.valueOf(i)))
										.toString(), as1);
					} else {
						detailholder3.moreIcon.setVisibility(View.INVISIBLE);
					}
				if (((FlightSegment) vector.elementAt(k - 2)).departureAirport
						.equals("\u964D\u843D\uFF1A")) {
					if (detail.flightInfo.getArrivalDetail().length() > 0) {
						detail.arrivalRow = i;
						String as2[] = new String[3];
						as2[0] = detail.flightInfo.getArrivalTitle();
						as2[1] = detail.flightInfo.getArrivalDetail();
						as2[2] = detail.flightInfo.getArrivalExtra();
						detail.detailMap.put(
								(new StringBuilder(String.valueOf(i)))
										.toString(), as2);
					} else {
						detailholder3.moreIcon.setVisibility(View.INVISIBLE);
					}
				}
				if (((FlightSegment) vector.elementAt(k - 2)).departureAirport
						.equals("\u7ECF\u505C\uFF1A")) {
					if (detail.flightInfo.getStopoverDetail().length() > 0) {
						detail.stopoverRow = i;
						String as3[] = new String[3];
						as3[0] = detail.flightInfo.getStopoverTitle();
						as3[1] = detail.flightInfo.getStopoverDetail();
						as3[2] = detail.flightInfo.getStopoverExtra();
						detail.detailMap.put(
								(new StringBuilder(String.valueOf(i)))
										.toString(), as3);
					} else {
						detailholder3.moreIcon.setVisibility(View.INVISIBLE);
					}
				}
			}
			break;
		}
		return view;
	}

	/**
	 * Row 0, the weather row when present, and the rows recorded in departureRow, arrivalRow and
	 * stopoverRow are clickable; every other row is not.
	 */
	public final boolean isEnabled(int i) {
		return (i == 1 && !detail.isFarDate || i == 0
				|| i == detail.departureRow || i == detail.arrivalRow || i == detail.stopoverRow);
	}
}
