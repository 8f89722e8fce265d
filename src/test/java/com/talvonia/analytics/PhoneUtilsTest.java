/*
 * Checks the URLs UrlBuilder builds after PhoneUtils.loadSettings reads the stored settings. With
 * no stored uid a pid 20 URL carries uid=0, imei and platform; once a uid is stored and reloaded
 * it carries that uid and drops both, while a pid 31 URL goes to the version domain and keeps
 * platform.
 */
package com.talvonia.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talvonia.net.UrlBuilder;
import com.talvonia.tv.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneUtilsTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void urlCarriesCommonParametersAndRegistersWithoutUid()
	{
		PhoneUtils.loadSettings(context);
		HashMap params = new HashMap();
		params.put("flyid", "CA 1234");
		// Standard output is captured around buildUrl to show no imei parameter is printed, and is
		// restored before any assertion can fail.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		String url = UrlBuilder.buildUrl(20, params);
		System.setOut(out);
		assertFalse(printed.toString(), printed.toString().contains("imei="));
		assertTrue(url, url.startsWith(context.getString(R.string.mDomain) + "pid=20&"));
		// The space in the flight number is form-encoded as a plus sign.
		assertTrue(url, url.contains("&flyid=CA+1234"));
		assertTrue(url.contains("&uid=0") && url.contains("&imei=") && url.contains("&platform=BIxiaomiHezi"));
		assertTrue(url.contains("&cver=3.3") && url.contains("&dver=2.6") && url.contains("&pt=1"));

		// commit writes synchronously, so the following loadSettings sees the new uid.
		context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("uid", "100001").commit();
		PhoneUtils.loadSettings(context);
		url = UrlBuilder.buildUrl(20, new HashMap());
		assertTrue(url.contains("&uid=100001"));
		assertFalse(url.contains("imei=") || url.contains("platform=BIxiaomiHezi"));
		url = UrlBuilder.buildUrl(31, new HashMap());
		assertTrue(url, url.startsWith(context.getString(R.string.mDomain_versionUpdate) + "pid=31&"));
		assertTrue(url.contains("platform=BIxiaomiHezi"));
	}
}
