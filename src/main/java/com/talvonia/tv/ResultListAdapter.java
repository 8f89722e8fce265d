/*
 * Feeds the results list of a ResultList screen, one row per flight in flightList, each row filled
 * from that flight's String array in a fixed column order. Element 14, when it is not null, is an
 * image URL. The bitmap comes from ResultList.getCachedBitmap when that returns one; otherwise an
 * ImageLoadTask is started, which reads the URL from the image view's tag and sets the image
 * later.
 */
package com.talvonia.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class ResultListAdapter extends BaseAdapter {
	final ResultList resultList;
	private LayoutInflater inflater;

	public ResultListAdapter(ResultList resultlist, Context context) {
		this.resultList = resultlist;

		inflater = LayoutInflater.from(context);
	}

	public final int getCount() {
		return resultList.flightList.getFlightCount();
	}

	public final Object getItem(int i) {
		return Integer.valueOf(i);
	}

	public final long getItemId(int i) {
		return i;
	}

	public final View getView(int i, View view, ViewGroup paramViewGroup) {
		// A new row is inflated on every call, so the recycled view is never reused.
		view = inflater.inflate(R.layout.result_list, null);

		ResultHolder resultHolder = new ResultHolder(this);

		resultHolder.result0 = (TextView) view.findViewById(R.id.result0);
		resultHolder.result1 = (TextView) view.findViewById(R.id.result1);
		resultHolder.result2 = (TextView) view.findViewById(R.id.result2);
		resultHolder.result3 = (TextView) view.findViewById(R.id.result3);
		resultHolder.result4 = (TextView) view.findViewById(R.id.result4);
		resultHolder.markImage = (ImageView) view.findViewById(R.id.markimg);
		resultHolder.result5 = (TextView) view.findViewById(R.id.result5);
		resultHolder.result6 = (TextView) view.findViewById(R.id.result6);
		resultHolder.result7 = (TextView) view.findViewById(R.id.result7);
		resultHolder.result8 = (TextView) view.findViewById(R.id.result8);
		resultHolder.result9 = (TextView) view.findViewById(R.id.result9);
		resultHolder.result10 = (TextView) view.findViewById(R.id.result10);

		view.setTag(resultHolder);
		// Each flight array needs at least 15 elements; elements 0, 6 and 7 are not shown.
		String content[] = (String[]) resultList.flightList.getFlights().elementAt(i);
		resultHolder.result0.setText(content[2]);
		resultHolder.result1.setText(content[3]);
		resultHolder.result2.setText(content[11]);
		resultHolder.result3.setText(content[4]);
		resultHolder.result4.setText(content[1]);
		resultHolder.result5.setText(content[8]);
		resultHolder.result6.setText(content[10]);
		resultHolder.result7.setText(content[12]);
		resultHolder.result8.setText(content[13]);
		resultHolder.result9.setText(content[9]);
		resultHolder.result10.setText(content[5]);

		if (content[14] != null) {
			Bitmap bitmap = ResultList.getCachedBitmap(content[14]);
			if (bitmap != null) {
				resultHolder.markImage.setImageBitmap(bitmap);
			} else {
				// A drawing-cache flag together with a tag equal to this URL marks a view whose
				// load has already started, so no second task is queued for it.
				if (resultHolder.markImage.isDrawingCacheEnabled()
						&& resultHolder.markImage.getTag().equals(content[14]))
					;
				else {
					// The tag is set before execute because the task takes its URL from it.
					resultHolder.markImage.setTag(content[14]);
					try {
						(new ImageLoadTask(resultList))
								.execute(new ImageView[] { resultHolder.markImage });
						resultHolder.markImage.setDrawingCacheEnabled(true);
					} catch (Exception exception) {
						// AsyncTask.execute throws RejectedExecutionException when its executor
						// refuses the task; the row then stays without an image.
						Log.e("error", (new StringBuilder(
								"RejectedExecutionException in content_img: "))
								.append(content[14]).toString());
					}
				}
			}
		}

		view.setBackgroundResource(R.drawable.list_1_item);

		return view;
	}
}
