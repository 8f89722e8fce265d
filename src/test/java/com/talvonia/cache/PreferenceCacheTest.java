/*
 * Tests the preference-backed lists: initDefaults fills them from resource arrays and leaves a
 * stored entry alone when run again, and SettingsWriter.saveAll stores only the parts a CityList
 * flags as changed.
 */
package com.talvonia.cache;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;


import com.talvonia.model.Address;
import com.talvonia.model.City;
import com.talvonia.model.CityList;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceCacheTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void defaultsComeFromTheResourceArraysOnce()
	{
		PreferenceCache.initDefaults(context);
		assertEquals(Arrays.asList("不限", "00:00-12:00", "12:00-18:00", "18:00-24:00"), PreferenceCache.getPeriodNames(context));
		assertEquals(Arrays.asList("", "CA", "MU", "CZ", "HU"), PreferenceCache.getCompanyIds(context));
		// A value written between the two calls survives the second initDefaults, showing the
		// defaults are written only once.
		context.getSharedPreferences("ben_list", Context.MODE_PRIVATE).edit().putString("name1", "x").commit();
		PreferenceCache.initDefaults(context);
		assertEquals("x", PreferenceCache.getBenNames(context).get(1));
	}

	@Test
	public void settingsWriterStoresWhatChangedAndOrdersCities()
	{
		CityList data = new CityList();
		data.userChanged = true;
		data.uid = "100007";
		data.points = "0";
		data.citiesChanged = true;
		// Columns are name, code, group, pinyin and rank; three cities carry a group, with ranks
		// 2, 1 and 1.
		String[][] rows = { { "成都", "CTU", "", "Chengdu", "0" }, { "三亚", "SYX", "旅游", "Sanya", "2" },
				{ "北京", "PEK", "热门", "Beijing", "1" }, { "西安", "XIY", "旅游", "Xian", "1" }, { "新城", "XCT", "", "", "0" } };
		for (String[] row : rows) {
			City city = new City(data);
			city.name = row[0];
			city.code = row[1];
			city.group = row[2];
			city.pinyin = row[3];
			city.rank = Integer.parseInt(row[4]);
			data.cities.add(city);
		}
		data.periodsChanged = true;
		Address period = new Address(data);
		period.id = "4";
		period.name = "不限";
		data.periods.add(period);
		SettingsWriter.saveAll(data, context);

		assertEquals("100007", context.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("uid", null));
		// Grouped cities come first (北京 in 热门, then 西安 rank 1 before 三亚 rank 2 in 旅游), then all
		// five cities again under the first letter of their pinyin in order B, C, S, X, with the
		// empty-pinyin city last under an empty group.
		assertEquals(Arrays.asList("北京", "西安", "三亚", "北京", "成都", "三亚", "西安", "新城"), PreferenceCache.getCityNames(context));
		assertEquals(Arrays.asList("热门", "旅游", "旅游", "B", "C", "S", "X", ""), PreferenceCache.getCityGroups(context));
		assertEquals(Arrays.asList("4"), PreferenceCache.getPeriodIds(context));
		SharedPreferences companies = context.getSharedPreferences("company_list", Context.MODE_PRIVATE);
		// Companies were not flagged as changed, so company_list gets no size entry in this test
		// and the default 0 comes back.
		assertEquals(0, companies.getInt("size", 0));
	}
}
