/*
 * Feeds the tool list from tools.toolsData: each row shows a title, an optional new badge and an
 * icon. Icons come from the bitmap cache when present. Otherwise a LoadImageTask downloads them,
 * using the URL stored as the icon's tag.
 */
package com.talvonia.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class ToolsAdapter extends BaseAdapter {
	final PracticalTools tools;
	private LayoutInflater inflater;

	public ToolsAdapter(PracticalTools tools, Context context) {
		this.tools = tools;
		inflater = LayoutInflater.from(context);
	}

	public final int getCount() {
		return tools.toolsData.getToolCount();
	}

	/**
	 * Items are identified by position only; the tool itself is looked up through toolsData each
	 * time.
	 */
	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ToolViewHolder holder = null;
		// A fresh row is inflated on every call, so convertView is never reused and each row gets
		// its own holder.
		convertView = inflater.inflate(R.layout.tools_list, null);
		holder = new ToolViewHolder(this);
		holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
		holder.newBadge = (ImageView) convertView.findViewById(R.id.imgNew);
		holder.icon = (ImageView) convertView.findViewById(R.id.titleImg);
		convertView.setTag(holder);
		holder.titleText.setText(this.tools.toolsData.getTool(position).getTitle());
		if (this.tools.toolsData.getTool(position).getNewFlag() == 1)
			holder.newBadge.setBackgroundResource(R.drawable.newtool);
		String src = this.tools.toolsData.getTool(position).getIcon();
		holder.icon.setTag(src);
		if (src != null) {
			Bitmap bitmap = PracticalTools.getCachedBitmap(src);
			if (bitmap != null)
				holder.icon.setImageBitmap(bitmap);
			else
				try {
					// Drawing cache is turned on after the task starts and serves as a marker, so
					// each ImageView starts at most one download.
					if (!holder.icon.isDrawingCacheEnabled()) {
						LoadImageTask imageTask = new LoadImageTask(tools);
						ImageView[] obj = { holder.icon };
						imageTask.execute(obj);
						holder.icon.setDrawingCacheEnabled(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return convertView;
	}

}
