/*
 * Seeds the city_list preferences from a bundled XML resource on a background thread; after a
 * successful run needInit is "false" and later runs return at once. Cities from the first uct
 * element are parsed. Each city with a named group also gets a copy filed under its pinyin
 * initial. An index array is then sorted by group and rank, and the cities are written as numbered
 * name, simple, pinyin and group keys plus size, the same layout SettingsWriter writes.
 */
package com.talvonia.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.talvonia.model.City;
import com.talvonia.model.CityList;
import com.talvonia.net.FlightXmlParser;
import com.talvonia.tv.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public final class CityTableLoader extends AsyncTask
{
	private static Void initCityTable(Object[] params)
	{
		Context context = (Context)params[0];
		// Any stored value other than "false", including the "true" default on a fresh install,
		// lets the table be built.
		if (context.getSharedPreferences("city_list", Context.MODE_PRIVATE).getString("needInit", "true").equals("false"))
		{
			return null;
		}
		InputStream inputStream = context.getResources().openRawResource(R.raw.init_cities);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try
		{
			Node cityNode = factory.newDocumentBuilder().parse(inputStream).getElementsByTagName("uct").item(0);
			FlightXmlParser parser = new FlightXmlParser();
			CityList cityList = new CityList();
			parser.parseCities(cityNode, cityList.cities, cityList);
			Vector cities = cityList.cities;
			SharedPreferences.Editor editor = context.getSharedPreferences("city_list", Context.MODE_PRIVATE).edit();
			editor.clear();
			// The bound is taken before the loop because copies are appended to the same Vector;
			// each copy has a one-letter group, so scanning it would add another copy and never
			// end.
			int parsedCount = cities.size();
			for (int i = 0; i < parsedCount; i++)
			{
				City city = (City)cities.elementAt(i);
				if (city.group.length() == 0)
				{
					// An empty group is replaced by the pinyin's first letter, which needs a
					// non-empty pinyin or substring throws StringIndexOutOfBoundsException.
					city.group = city.pinyin.substring(0, 1);
				}
				else
				{
					// a city with a named group is also listed under its pinyin initial
					CityList owner = new CityList();
					City copy = new City(owner);
					copy.name = city.name;
					copy.pinyin = city.pinyin;
					copy.code = city.code;
					copy.group = city.pinyin.substring(0, 1);
					cities.addElement(copy);
				}
			}
			int count = cities.size();
			int[] order = new int[count];
			for (int i = 0; i < count; i++)
			{
				order[i] = i;
			}
			// An exchange sort over indexes: a longer group moves ahead, equal one-letter groups
			// go in ascending order, other equal-length groups in descending order, and identical
			// groups by ascending rank; for example groups XY, B, A end up as XY, A, B.
			for (int first = 0; first < count - 1; first++)
			{
				for (int second = first + 1; second < count; second++)
				{
					String firstGroup = ((City)cities.elementAt(order[first])).group;
					String secondGroup = ((City)cities.elementAt(order[second])).group;
					int firstRank = ((City)cities.elementAt(order[first])).rank;
					int secondRank = ((City)cities.elementAt(order[second])).rank;
					if (firstGroup.length() <= secondGroup.length())
					{
						if (firstGroup.length() < secondGroup.length())
						{
							int swap = order[first];
							order[first] = order[second];
							order[second] = swap;
						}
						else if (firstGroup.length() == 1)
						{
							if (firstGroup.compareTo(secondGroup) > 0)
							{
								int swap = order[first];
								order[first] = order[second];
								order[second] = swap;
							}
						}
						else
						{
							// The two tests below are exclusive, because a pair swapped for being
							// less cannot also compare equal, so each pair swaps at most once.
							if (firstGroup.compareTo(secondGroup) < 0)
							{
								int swap = order[first];
								order[first] = order[second];
								order[second] = swap;
							}
							if (firstGroup.compareTo(secondGroup) == 0 && firstRank > secondRank)
							{
								int swap = order[first];
								order[first] = order[second];
								order[second] = swap;
							}
						}
					}
				}
			}
			for (int i = 0; i < cities.size(); i++)
			{
				City city = (City)cities.elementAt(order[i]);
				editor.putString("name" + i, city.name);
				editor.putString("simple" + i, city.code);
				editor.putString("pinyin" + i, city.pinyin);
				editor.putString("group" + i, city.group);
			}
			// The size counts the added copies as well, so readers must loop over every numbered
			// key up to it.
			editor.putInt("size", cities.size());
			// Written with the table in one commit, so needInit turns "false" only when the cities
			// are stored too.
			editor.putString("needInit", "false");
			editor.commit();
			return null;
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The stream is closed on both the success and the exception paths.
			try { inputStream.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		// Reached only after a caught exception; the cleared editor was never committed, so the
		// old preferences and needInit stay and the next run tries again.
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		// params[0] must be a Context; the result is always null.
		return initCityTable((Object[])params);
	}
}
