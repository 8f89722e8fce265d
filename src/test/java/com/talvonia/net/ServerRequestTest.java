/*
 * Runs ServerRequest against the stub FlightServer started before each test, and against throwaway
 * sockets that send one fixed HTTP reply. The test class is its own ResponseCallback: onResult and
 * onError only store what arrives, and the assertions read those fields right after request
 * returns. Covers a ticket search, an error reported through onError, a truncated reply, a stream
 * reply, a body-less reply, a validity check and the SAX handler's text handling.
 */
package com.talvonia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talvonia.analytics.PhoneUtils;
import com.talvonia.model.FlightGroup;
import com.talvonia.model.Schedule;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.FlightServer;

/** ServerRequest against the replacement server, and against one-reply servers for replies it never sends. */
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
		// Settings are loaded so UrlBuilder can add the common parameters to every URL these tests
		// build.
		PhoneUtils.loadSettings(context);
	}

	private void search(String from, String to)
	{
		Calendar day = Calendar.getInstance();
		// The flight date is ten days ahead, in yyyyMMdd form, so the search date never lies in
		// the past.
		day.add(Calendar.DATE, 10);
		HashMap params = new HashMap();
		params.put("scty", from);
		params.put("ecty", to);
		params.put("fdate", new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
		params.put("fcom", "");
		params.put("ftime", "4");
		params.put("fben", "0");
		// The pid 20 reply from the stub is parsed by ServerRequest into a Schedule.
		new ServerRequest(UrlBuilder.buildUrl(20, params), context).request(20, this);
	}

	@Test
	public void ticketSearchGivesTheMatchingFlights()
	{
		search("PEK", "SHA");
		Schedule schedule = (Schedule) result;
		assertNull(error);
		assertEquals(2, schedule.getFlightCount());
		// Index 2 of a flight row is the no column, which holds the flight number.
		assertEquals("CA1501", ((String[]) schedule.getFlights().get(0))[2]);
		assertEquals("MU5102", ((String[]) schedule.getFlights().get(1))[2]);
	}

	@Test
	public void sameCityTwiceIsReportedThroughOnError()
	{
		search("PEK", "PEK");
		assertNull(result);
		// The same city at both ends gives no result, only the message passed to onError.
		assertEquals("出发城市和到达城市不能相同", error);
	}

	/** Serves the one HTTP reply given on a port of its own and returns its URL. */
	private static String serveOnce(String reply) throws IOException
	{
		// Port 0 lets the system pick a free port, read back below for the URL.
		ServerSocket server = new ServerSocket(0);
		new Thread(() -> {
			// The try-with-resources closes both sockets after the single client, so the URL
			// serves exactly one request.
			try (ServerSocket s = server; Socket client = s.accept())
			{
				// One read of up to 8192 bytes takes in the request before the reply is written.
				client.getInputStream().read(new byte[8192]);
				client.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
			}
			catch (IOException e)
			{
			}
		}).start();
		return "http://localhost:" + server.getLocalPort() + "/fm?pid=0";
	}

	private static String ok(String xml)
	{
		// Wraps a body in a 200 reply whose head has code 1, desc OK and pid 0.
		return "HTTP/1.0 200 OK\r\nContent-Type: text/xml\r\n\r\n<res><hd><code>1</code><desc>OK</desc><pid>0</pid></hd>" + xml + "</res>";
	}

	@Test
	public void replyCutOffAfterTheStatusIsNotReportedAsHandled() throws IOException
	{
		// Content-Length promises 500 bytes but the socket closes after the first tag, so the XML
		// ends early; request returns 0 and onResult is not called.
		String url = serveOnce("HTTP/1.0 200 OK\r\nContent-Length: 500\r\n\r\n<res><hd><code>1</code>");
		assertEquals(0, new ServerRequest(url, context).request(20, this));
		assertNull(result);
	}

	@Test
	public void streamRequestGetsTheWholeReply() throws IOException
	{
		// For pid 27 the result is an InputStream holding the whole reply text.
		new ServerRequest(serveOnce(ok("<bd><x/></bd>")), context).request(27, this);
		assertTrue(new String(((InputStream) result).readAllBytes(), StandardCharsets.UTF_8).contains("<bd><x/></bd>"));
	}

	@Test
	public void messageWithoutBodyGivesAnEmptyFlightList() throws IOException
	{
		// A reply with a head and a msg but no bd still returns 200 and yields a FlightGroup.
		assertEquals(200, new ServerRequest(serveOnce(ok("<msg>m</msg>")), context).request(101, this));
		assertTrue(result instanceof FlightGroup);
	}

	@Test
	public void stubReplyIsValid()
	{
		HttpConnection connection = new HttpConnection(UrlBuilder.buildUrl(16, new HashMap()), context);
		connection.execute();
		// A stub reply for pid 16 passes HttpConnection's validity check.
		assertFalse(connection.isInvalidResponse());
	}

	@Test
	public void handlerValuesLeaveTheIndentOut() throws Exception
	{
		// A namespace-aware SAX parser feeds XmlResponseHandler directly, and the indent text
		// around title must not reach request.title.
		ServerRequest request = new ServerRequest("http://localhost/", context);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new ByteArrayInputStream("<r>\n  <title>航班</title>\n</r>".getBytes(StandardCharsets.UTF_8)),
				new XmlResponseHandler(request));
		assertEquals("航班", request.title);
	}

	/**
	 * The callbacks only record their argument, for the assertions that follow each request.
	 */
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
