/*
 * Builds the rows of the SearchList result list from its flightList, one Fare per position.
 * getCount and getView read flightList on every call, so after a sort or reload the list needs
 * notifyDataSetChanged, which SearchListHandler issues. Each row is inflated fresh and filled with
 * the fare's fields and an icon chosen from AirlineIcons.
 */
package com.talvonia.tv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvonia.cache.AirlineIcons;
import com.talvonia.model.Fare;

/**
 * 搜索列表-查询适配器
 *
 */
final class SearchResultAdapter extends BaseAdapter
{
	final SearchList searchList;
	private LayoutInflater inflater;

	public SearchResultAdapter(SearchList searchList, Context context)
	{
		this.searchList = searchList;
		this.inflater = LayoutInflater.from(context);
	}

 	public final int getCount() {
		return searchList.flightList.getFlightCount();
	}

	/**
	 * Returns the position itself, boxed as an Integer, not the Fare at that position.
	 */
	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertview, ViewGroup parent) {
		Fare result = null;
		// A new row is inflated on each call and convertview is not read, so the holder set as the
		// tag is not read back in this method.
		View view = inflater.inflate(R.layout.search_list_1, null);
		SearchResultHolder holder = new SearchResultHolder(this);
		holder.iconView = (ImageView)view.findViewById(R.id.com);
		holder.titleView = (TextView)view.findViewById(R.id.result0);
		holder.timeView = (TextView)view.findViewById(R.id.result1);
		holder.codeView = (TextView)view.findViewById(R.id.result2);
		holder.detailView = (TextView)view.findViewById(R.id.result3);
		holder.priceView = (TextView)view.findViewById(R.id.result4);
		holder.remarkView = (TextView)view.findViewById(R.id.result5);
		view.setTag(holder);

		result = searchList.flightList.getFlight(position);
		holder.titleView.setText(result.getFareClass());

		ImageView image = holder.iconView;
		String baseFare = result.getBaseFare();
		// The icon comes from the first AirlineIcons keyword found in the base fare text, with
		// keywords and iconResIds used as parallel arrays; with no match the icon view keeps
		// whatever the layout gives it.
		if(baseFare != null && baseFare.length() > 0)
		{
			for(int i = 0; i < AirlineIcons.keywords.length; i++)
				if(baseFare.indexOf(AirlineIcons.keywords[i]) >= 0){
					image.setImageResource(AirlineIcons.iconResIds[i]);
					break;
				}
		} else {
			// Invisible rather than gone, so the icon keeps its space and the row layout does not shift.
			image.setVisibility(View.INVISIBLE);
		}

		holder.timeView.setText(result.getRuleCode());

        holder.codeView.setText(result.getTotal());

        holder.detailView.setText(result.getBaseFare());

        holder.priceView.setText(result.getTaxes());

		holder.remarkView.setText(result.getCurrency());

		view.setBackgroundResource(R.drawable.list_1_item);
		return view;
	}
}
