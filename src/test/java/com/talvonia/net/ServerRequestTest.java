package com.talvonia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.talvonia.analytics.PhoneUtils;
import com.talvonia.model.Schedule;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.FlightServer;

/** A real ticket search through ServerRequest against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestTest implements ResponseCallback
{
	private final Context context = RuntimeEnvironment.getApplication();
	private Object result;
	private String error;

	@Before
	public void startServer()
	{
		FlightServer.start();
		PhoneUtils.loadSettings(context);
	}

	private void search(String from, String to)
	{
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 10);
		HashMap params = new HashMap();
		params.put("scty", from);
		params.put("ecty", to);
		params.put("fdate", new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
		params.put("fcom", "");
		params.put("ftime", "4");
		params.put("fben", "0");
		new ServerRequest(UrlBuilder.buildUrl(20, params), context).request(20, this);
	}

	@Test
	public void ticketSearchGivesTheMatchingFlights()
	{
		search("PEK", "SHA");
		Schedule schedule = (Schedule) result;
		assertNull(error);
		assertEquals(2, schedule.getFlightCount());
		assertEquals("CA1501", ((String[]) schedule.getFlights().get(0))[2]);
		assertEquals("MU5102", ((String[]) schedule.getFlights().get(1))[2]);
	}

	@Test
	public void sameCityTwiceIsReportedThroughOnError()
	{
		search("PEK", "PEK");
		assertNull(result);
		assertEquals("出发城市和到达城市不能相同", error);
	}

	public void onResult(int type, Object obj)
	{
		result = obj;
	}

	public void onError(String message)
	{
		error = message;
	}

	public Context getContext()
	{
		return context;
	}
}
