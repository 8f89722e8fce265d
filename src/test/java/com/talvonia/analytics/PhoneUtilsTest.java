package com.talvonia.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.talvonia.model.Leg;
import com.talvonia.net.UrlBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneUtilsTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void dateHelpers()
	{
		assertEquals("20310101", PhoneUtils.addDays("20301231", 1));
		assertEquals("20240229", PhoneUtils.addDays("20240301", -1));
		assertEquals("20300105", PhoneUtils.formatDate(2030, 0, 5));
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 3);
		assertEquals(3, PhoneUtils.daysBetween(new SimpleDateFormat("yyyyMMdd").format(day.getTime())));
	}

	@Test
	public void cityTableLoaderFillsTheTableThatFilterCitiesReads()
	{
		new CityTableLoader().doInBackground(new Object[] { context });
		Vector names = com.talvonia.cache.PreferenceCache.getCityNames(context);
		assertEquals("北京", names.get(0));
		assertEquals("热门", com.talvonia.cache.PreferenceCache.getCityGroups(context).get(0));
		assertEquals("false", context.getSharedPreferences("city_list", Context.MODE_PRIVATE).getString("needInit", null));

		Vector found = PhoneUtils.filterCities(context, "Bei", "pinyin");
		assertEquals(1, found.size());
		assertEquals("北京(Beijing)", ((Leg) found.get(0)).departureCity);
		assertEquals("PEK", ((Leg) found.get(0)).arrivalCity);
		assertEquals(names.size(), PhoneUtils.filterCities(context, "", "list").size());
	}

	@Test
	public void urlCarriesCommonParametersAndRegistersWithoutUid()
	{
		PhoneUtils.loadSettings(context);
		String url = UrlBuilder.buildUrl(20, new HashMap());
		assertTrue(url, url.startsWith(context.getString(com.talvonia.tv.R.string.mDomain) + "pid=20&"));
		assertTrue(url.contains("&uid=0") && url.contains("&imei=") && url.contains("&platform=BIxiaomiHezi"));
		assertTrue(url.contains("&cver=3.3") && url.contains("&dver=2.6") && url.contains("&pt=1"));

		context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("uid", "100001").commit();
		PhoneUtils.loadSettings(context);
		url = UrlBuilder.buildUrl(20, new HashMap());
		assertTrue(url.contains("&uid=100001"));
		assertFalse(url.contains("imei=") || url.contains("platform=BIxiaomiHezi"));
		url = UrlBuilder.buildUrl(31, new HashMap());
		assertTrue(url, url.startsWith(context.getString(com.talvonia.tv.R.string.mDomain_versionUpdate) + "pid=31&"));
		assertTrue(url.contains("platform=BIxiaomiHezi"));
	}
}
