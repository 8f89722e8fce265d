/*
 * Persists a parsed server response, a CityList carrying change flags, into several
 * SharedPreferences files; each block runs only when its flag is set. Changed settings are written
 * to setting and PhoneUtils reloads its cached values. Cities are expanded with pinyin-initial
 * copies, optionally merged with the stored table, sorted and rewritten. Period, company, route
 * and phone lists either replace their file or append after the stored size. Every list uses
 * numbered keys plus a size key.
 */
package com.talvonia.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvonia.analytics.PhoneUtils;
import com.talvonia.model.Address;
import com.talvonia.model.City;
import com.talvonia.model.CityList;
import com.talvonia.model.Contact;
import com.talvonia.model.Passenger;
import com.talvonia.model.Route;

import java.util.Vector;

public final class SettingsWriter
{
    public static final void saveAll(final CityList data, final Context context)
    {
        // One editor is opened only if some setting changed; each put commits at once, and the
        // last commit has nothing left pending.
        if (data.domainChanged || data.versionChanged || data.userChanged || data.airlineCountChanged || data.mapUrlsChanged)
        {
            SharedPreferences.Editor settingsEditor = context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();

            if (data.domainChanged)
            {
                settingsEditor.putString("domain", data.domain).commit();
            }

            if (data.versionChanged)
            {
                settingsEditor.putString("cver", data.clientVersion).commit();
            }

            if (data.userChanged)
            {
                settingsEditor.putString("uid", data.uid).commit();
                settingsEditor.putString("jf", data.points).commit();
            }

            if (data.airlineCountChanged)
            {
                settingsEditor.putString("airlinecount", data.airlineCount).commit();
            }

            if (data.mapUrlsChanged)
            {
                settingsEditor.putString("largemapurl", data.largeMapUrl).commit();
                settingsEditor.putString("smallmapurl", data.smallMapUrl).commit();
            }

            settingsEditor.commit();
            // Reloaded after writing so PhoneUtils' getters return the new uid and client version.
            PhoneUtils.loadSettings(context);
        }

        if (data.citiesChanged)
        {
            SharedPreferences cityPrefs = context.getSharedPreferences("city_list", Context.MODE_PRIVATE);
            Vector extraCities = new Vector();

            // The bound never moves during this loop because copies go into extraCities, so no
            // copy is copied again.
            for (int index = 0; index < data.cities.size(); ++index)
            {
                City city = (City)data.cities.get(index);

                // A city with an empty group is filed under the first letter of its pinyin; one
                // without a pinyin keeps the empty group.
                if (((City)data.cities.elementAt(index)).group.length() == 0)
                {
                    city.group = city.pinyin.length() > 0 ? city.pinyin.substring(0, 1) : "";
                }
                else if (city.pinyin.length() > 0)
                {
                    // a city with a named group is also listed under its pinyin initial
                    City copy = new City(data);
                    copy.name = city.name;
                    copy.pinyin = city.pinyin;
                    copy.code = city.code;
                    copy.group = city.pinyin.substring(0, 1);
                    extraCities.addElement(copy);
                }
            }

            // Copies join the list only after the scan, at its end, ahead of any cities read back
            // from preferences.
            for (int index = 0; index < extraCities.size(); ++index)
            {
                data.cities.addElement(extraCities.elementAt(index));
            }

            // With citiesAppend "1" the stored table is read back and merged in. Stored entries
            // already include their pinyin copies and are added after the expansion, so they are
            // not expanded again. There is no duplicate check, so a city present in both is
            // written twice, and rank is not a stored key.
            if ("1".equals(data.citiesAppend))
            {
                int storedCount = cityPrefs.getInt("size", 0);
                int stored = 0;

                while (stored < storedCount)
                {
                    City storedCity = new City(data);
                    storedCity.name = cityPrefs.getString("name" + stored, "");
                    storedCity.code = cityPrefs.getString("simple" + stored, "");
                    storedCity.group = cityPrefs.getString("group" + stored, "");
                    storedCity.pinyin = cityPrefs.getString("pinyin" + stored, "");
                    data.cities.add(storedCity);
                    ++stored;
                }
            }

            // order[i] is the index of the city to write at position i; data.cities itself keeps
            // its order.
            int[] order = sortIndexes(data);
            SharedPreferences.Editor cityEditor = cityPrefs.edit();
            cityEditor.clear();
            int cityCount = data.cities.size();
            cityEditor.putInt("size", cityCount + 0);
            for (int index = 0; index < cityCount; ++index)
            {
                cityEditor.putString("name" + (index + 0), ((City)data.cities.elementAt(order[index])).name);
                cityEditor.putString("simple" + (index + 0), ((City)data.cities.elementAt(order[index])).code);
                cityEditor.putString("group" + (index + 0), ((City)data.cities.elementAt(order[index])).group);
                cityEditor.putString("pinyin" + (index + 0), ((City)data.cities.elementAt(order[index])).pinyin);
            }

            // Setting needInit to "false" makes CityTableLoader skip the bundled table from then
            // on.
            cityEditor.putString("needInit", "false");
            cityEditor.commit();
        }

        if (data.periodsChanged)
        {
            SharedPreferences periodPrefs = context.getSharedPreferences("period_list", Context.MODE_PRIVATE);
            SharedPreferences.Editor periodEditor = periodPrefs.edit();
            int offset;

            // The same listsAppend flag drives the period, company, route and phone lists. When it
            // is anything but "1", the file is cleared and entries start at 0. When it is "1", new
            // entries start at the stored size, so 5 stored plus 3 new gives keys 5 to 7 and a
            // size of 8.
            if (!"1".equals(data.listsAppend))
            {
                offset = 0;
                // SharedPreferences applies clear before the puts at commit, so the new entries
                // survive it.
                periodEditor.clear();
            }
            else
            {
                offset = periodPrefs.getInt("size", 0);
                periodEditor.remove("size");
            }

            int count = data.periods.size();
            periodEditor.putInt("size", offset + count);

            for (int index = 0; index < count; ++index)
            {
                periodEditor.putString("id" + (index + offset), ((Address)data.periods.elementAt(index)).id);
                periodEditor.putString("name" + (index + offset), ((Address)data.periods.elementAt(index)).name);
            }

            periodEditor.commit();
        }

        if (data.companiesChanged)
        {
            SharedPreferences companyPrefs = context.getSharedPreferences("company_list", Context.MODE_PRIVATE);
            SharedPreferences.Editor companyEditor = companyPrefs.edit();
            int offset;

            if (!"1".equals(data.listsAppend))
            {
                offset = 0;
                companyEditor.clear();
            }
            else
            {
                offset = companyPrefs.getInt("size", 0);
                companyEditor.remove("size");
            }

            int count = data.companies.size();
            companyEditor.putInt("size", offset + count);

            for (int index = 0; index < count; ++index)
            {
                companyEditor.putString("id" + (index + offset), ((Contact)data.companies.elementAt(index)).id);
                companyEditor.putString("name" + (index + offset), ((Contact)data.companies.elementAt(index)).name);
            }

            // Only the company list also marks needInit as "false" in its own file.
            companyEditor.putString("needInit", "false");
            companyEditor.commit();
        }

        if (data.routesChanged)
        {
            SharedPreferences routePrefs = context.getSharedPreferences("ben_list", Context.MODE_PRIVATE);
            SharedPreferences.Editor routeEditor = routePrefs.edit();
            int offset;

            if (!"1".equals(data.listsAppend))
            {
                offset = 0;
                routeEditor.clear();
            }
            else
            {
                offset = routePrefs.getInt("size", 0);
                routeEditor.remove("size");
            }

            int count = data.routes.size();
            routeEditor.putInt("size", offset + count);

            for (int index = 0; index < count; ++index)
            {
                routeEditor.putString("id" + (index + offset), ((Route)data.routes.elementAt(index)).id);
                routeEditor.putString("name" + (index + offset), ((Route)data.routes.elementAt(index)).name);
            }

            routeEditor.commit();
        }

        if (data.phonesChanged)
        {
            SharedPreferences phonePrefs = context.getSharedPreferences("phone_list", Context.MODE_PRIVATE);
            SharedPreferences.Editor phoneEditor = phonePrefs.edit();
            int offset;

            if (!"1".equals(data.listsAppend))
            {
                offset = 0;
                phoneEditor.clear();
            }
            else
            {
                offset = phonePrefs.getInt("size", 0);
                phoneEditor.remove("size");
            }

            int count = data.phones.size();
            phoneEditor.putInt("size", offset + count);

            for (int index = 0; index < count; ++index)
            {
                // Each phone entry stores three fields under the same number: id, number and
                // company.
                phoneEditor.putString("id" + (index + offset), ((Passenger)data.phones.elementAt(index)).id);
                phoneEditor.putString("number" + (index + offset), ((Passenger)data.phones.elementAt(index)).number);
                phoneEditor.putString("company" + (index + offset), ((Passenger)data.phones.elementAt(index)).company);
            }

            phoneEditor.commit();
        }
    }

    // Orders cities: longer group names first, single-letter groups alphabetically,
    // other groups in reverse order with ties broken by rank.
    private static int[] sortIndexes(CityList data)
    {
        Vector cities = data.cities;
        int count = cities.size();

        // Sorting a permutation instead of the Vector leaves the cities where they are, and the
        // caller writes them through the returned indexes.
        int[] order = new int[count];

        for (int index = 0; index < count; ++index)
        {
            order[index] = index;
        }

        // An exchange sort needing about n*n/2 comparisons; groups A, XY, B at indexes 0 to 2 give
        // the order 1, 0, 2, that is XY, A, B.
        for (int first = 0; first < count - 1; ++first)
        {
            for (int second = first + 1; second < count; ++second)
            {
                String firstGroup = ((City)cities.elementAt(order[first])).group;
                String secondGroup = ((City)cities.elementAt(order[second])).group;
                int firstRank = ((City)cities.elementAt(order[first])).rank;
                int secondRank = ((City)cities.elementAt(order[second])).rank;

                // Group length is compared before content, so any two-character group sorts ahead
                // of every one-letter group.
                if (firstGroup.length() > secondGroup.length())
                {
                    ;
                }
                else if (firstGroup.length() < secondGroup.length())
                {
                    int swap = order[first];
                    order[first] = order[second];
                    order[second] = swap;
                }
                else
                {
                    if (firstGroup.length() == 1)
                    {
                        if (firstGroup.compareTo(secondGroup) > 0)
                        {
                            int swap = order[first];
                            order[first] = order[second];
                            order[second] = swap;
                        }

                        // Skipping the rank checks leaves cities with the same single letter in
                        // whatever order the swaps produced, with rank ignored.
                        continue;
                    }

                    // At most one of this test and the next can swap, since both use the group
                    // strings read before any swap.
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
        return order;
    }
}
