/*
 * Runs parseTicketSearch on a body with no flight rows and no ver element, checking that the count
 * and tip texts still arrive while no flights and no version segment appear.
 */
package com.talvonia.net;

import static org.junit.Assert.assertEquals;

import com.talvonia.model.CityList;
import com.talvonia.model.Itinerary;
import com.talvonia.model.Schedule;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Node;

/** A reply body that no screen test receives, through the parser that ServerRequest uses. */
public class FlightXmlParserTest
{
	private final FlightXmlParser parser = new FlightXmlParser();

	private static Node body(String xml) throws Exception
	{
		// Wraps the fragment in res and bd and returns the bd element, the node the parser
		// expects.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(("<res><bd>" + xml + "</bd></res>").getBytes(StandardCharsets.UTF_8)))
				.getElementsByTagName("bd").item(0);
	}

	@Test
	public void noMatchAndNoVersionLeaveTipAndNoSegment() throws Exception
	{
		Itinerary version = new Itinerary();
		Schedule schedule = parser.parseTicketSearch(body("<cnt>0</cnt><tip>没有符合条件的航班</tip>"), new Schedule(), new CityList(), version);
		assertEquals("0", schedule.getFlightNumber());
		assertEquals("没有符合条件的航班", schedule.getAirlineName());
		assertEquals(0, schedule.getFlightCount());
		assertEquals(0, version.getSegments().size());
	}
}
