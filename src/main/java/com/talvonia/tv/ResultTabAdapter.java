/*
 * Fills each row of the result list from tab.shownList. getView copies eleven fields of the row's
 * String array into text views in a fixed column order. It shows the image at element 14 from
 * ResultTab's bitmap cache, or else starts a ResultTabImageLoadTask to fetch it. getItem and
 * getItemId both return the position, so callers identify rows only by index.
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

/**
 * Adapter over tab.shownList. Each row is a String array in which index 14 is an optional image
 * URL.
 */
final class ResultTabAdapter extends BaseAdapter {

	final ResultTab tab;

	private LayoutInflater inflater;

	public ResultTabAdapter(ResultTab tab, Context c) {
		this.tab = tab;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public final int getCount() {
		return tab.shownList.getFlightCount();
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The passed-in convertView is ignored and a new row is inflated on every call, so the
		// holder built here is never reused.
		convertView = inflater.inflate(R.layout.result_list, null);
		ResultHolder holder = new ResultHolder(this);
		holder.result0 = (TextView) convertView.findViewById(R.id.result0);
		holder.result1 = (TextView) convertView.findViewById(R.id.result1);
		holder.result2 = (TextView) convertView.findViewById(R.id.result2);
		holder.result3 = (TextView) convertView.findViewById(R.id.result3);
		holder.result4 = (TextView) convertView.findViewById(R.id.result4);
		holder.markImage = (ImageView) convertView.findViewById(R.id.markimg);
		holder.result5 = (TextView) convertView.findViewById(R.id.result5);
		holder.result6 = (TextView) convertView.findViewById(R.id.result6);
		holder.result7 = (TextView) convertView.findViewById(R.id.result7);
		holder.result8 = (TextView) convertView.findViewById(R.id.result8);
		holder.result9 = (TextView) convertView.findViewById(R.id.result9);
		holder.result10 = (TextView) convertView.findViewById(R.id.result10);
		convertView.setTag(holder);
		// Because index 14 is read below, the array needs at least 15 elements, or an
		// ArrayIndexOutOfBoundsException follows.
		String[] content = (String[]) tab.shownList.getFlights()
				.elementAt(position);
		// Indices 2, 3, 11, 4, 1, 8, 10, 12, 13, 9 and 5 feed result0 through result10 in that
		// order.
		holder.result0.setText(content[2]);
		holder.result1.setText(content[3]);
		holder.result2.setText(content[11]);
		holder.result3.setText(content[4]);
		holder.result4.setText(content[1]);
		holder.result5.setText(content[8]);
		holder.result6.setText(content[10]);
		holder.result7.setText(content[12]);
		holder.result8.setText(content[13]);
		holder.result9.setText(content[9]);
		holder.result10.setText(content[5]);
		if (content[14] != null) {
			Bitmap bitmap = ResultTab
					.getCachedBitmap(content[14]);
			if (bitmap != null) {
				holder.markImage.setImageBitmap(bitmap);
			} else {
				// The drawing-cache flag marks that a load was started for this view. A new load
				// starts only when no load has started or the tag holds a different URL.
				if (!holder.markImage.isDrawingCacheEnabled()
						|| !holder.markImage.getTag().equals(content[14])) {
					// The task reads the URL back from this tag, so the tag must be set before
					// execute.
					holder.markImage.setTag(content[14]);
					try {
						new ResultTabImageLoadTask(tab)
								.execute(new ImageView[] { holder.markImage });
						// The flag is set only after execute returns without throwing.
						holder.markImage.setDrawingCacheEnabled(true);
					} catch (Exception e) {
						// If execute throws, for example when the executor rejects the task, the
						// error is only logged and the row shows no image.
						Log.e("error",
								"RejectedExecutionException in content_img: "
										+ content[14]);
					}

				}
			}
		}
		convertView.setBackgroundResource(R.drawable.list_1_item);
		return convertView;
	}
}
