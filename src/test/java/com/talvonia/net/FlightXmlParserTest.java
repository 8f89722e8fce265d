package com.talvonia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talvonia.model.Airline;
import com.talvonia.model.Booking;
import com.talvonia.model.CityList;
import com.talvonia.model.FlightDetail;
import com.talvonia.model.FlightGroup;
import com.talvonia.model.FlightSegment;
import com.talvonia.model.Itinerary;
import com.talvonia.model.Leg;
import com.talvonia.model.PriceList;
import com.talvonia.model.Quote;
import com.talvonia.model.Result;
import com.talvonia.model.Schedule;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Node;

/** The reply bodies the screens read, through the parser that ServerRequest uses. */
public class FlightXmlParserTest
{
	private final FlightXmlParser parser = new FlightXmlParser();

	private static Node body(String xml) throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(("<res><bd>" + xml + "</bd></res>").getBytes(StandardCharsets.UTF_8)))
				.getElementsByTagName("bd").item(0);
	}

	@Test
	public void ticketSearchFillsRowsSettingsAndVersion() throws Exception
	{
		CityList cities = new CityList();
		Itinerary version = new Itinerary();
		Schedule schedule = parser.parseFlightStatus(body("<cnt>2</cnt><tip>t</tip><fdate>20300501</fdate>"
				+ "<f key='CA1501-PEK-SHA' al='国航' no='CA1501' price='990' dep='08:00' mark='http://h/m.png'/>"
				+ "<f key='MU5102-PEK-SHA' al='东航' no='MU5102' price='1120' dep='18:30'/>"
				+ "<uid>100001</uid><jf>0</jf><uct><city name='北京' pinyin='Beijing' simple='PEK' group='热门' rank='1'/></uct>"
				+ "<ver><title>3.4</title><note>n</note><url>http://h/a.apk</url></ver>"), new Schedule(), cities, version);
		assertEquals("2", schedule.getFlightNumber());
		assertEquals("20300501", schedule.getArrivalDate());
		assertEquals(2, schedule.getFlightCount());
		String[] first = (String[]) schedule.getFlights().get(0);
		assertEquals("CA1501-PEK-SHA", first[0]);
		assertEquals("http://h/m.png", first[14]);
		assertEquals("", first[13]);
		assertNull(((String[]) schedule.getFlights().get(1))[14]);
		assertTrue(cities.userChanged);
		assertEquals("100001", cities.uid);
		assertTrue(cities.citiesChanged);
		assertFalse(cities.periodsChanged);
		Leg city = (Leg) cities.cities.get(0);
		assertEquals("北京", city.departureCity);
		assertEquals("PEK", city.arrivalCity);
		assertEquals("热门", city.flightNumber);
		assertEquals("Beijing", city.airlineCode);
		assertEquals(1, city.stopCount);
		assertEquals(1, version.getSegments().size());
		assertEquals("http://h/a.apk", ((FlightSegment) version.getSegments().get(0)).arrivalAirport);
	}

	@Test
	public void noMatchAndNoVersionLeaveTipAndNoSegment() throws Exception
	{
		Itinerary version = new Itinerary();
		Schedule schedule = parser.parseFlightStatus(body("<cnt>0</cnt><tip>没有符合条件的航班</tip>"), new Schedule(), new CityList(), version);
		assertEquals("0", schedule.getFlightNumber());
		assertEquals("没有符合条件的航班", schedule.getAirlineName());
		assertEquals(0, schedule.getFlightCount());
		assertEquals(0, version.getSegments().size());
	}

	@Test
	public void fareDetailSharesLinesAndKeepsMissingWeatherNull() throws Exception
	{
		Booking booking = parser.parseOrderDetail(body("<title>CA1501 中国国际航空</title><tel>国航订票,4000100011</tel>"
				+ "<al info='国航简介' tel='4000100001'/><dep name='首都机场' info='d' tel='1'/><arr name='虹桥机场' info='a' tel='2'/>"
				+ "<line k='航班：' v='CA1501'/><line k='起飞：' v='08:00 首都T3' w='3'/><line k='x' v='y' f='5'/>"), new Booking());
		assertEquals("CA1501 中国国际航空", booking.getBookingReference());
		assertEquals("国航订票,4000100011", booking.getTicketType());
		assertEquals("国航简介", booking.getAirlineDetail());
		assertEquals("4000100001", booking.getAirlineExtra());
		assertEquals("首都机场", booking.getAgencyCode());
		assertEquals("虹桥机场", booking.getArrivalTitle());
		assertEquals("", booking.getStopoverTitle());
		assertTrue(booking.getSegments() == booking.getPassengers());
		FlightSegment line = (FlightSegment) booking.getSegments().get(1);
		assertEquals("起飞：", line.departureAirport);
		assertEquals("08:00 首都T3", line.arrivalAirport);
		assertEquals("3", line.flightNumber);
		assertNull(((FlightSegment) booking.getSegments().get(0)).flightNumber);
		assertEquals(5, ((FlightSegment) booking.getSegments().get(2)).departureTime);
	}

	@Test
	public void flightStatusDetailAndList() throws Exception
	{
		FlightDetail detail = parser.parseServiceInfo(body("<mod>detail</mod><fno>CA1501</fno><date>2030-05-01</date>"
				+ "<takeoff>2030-05-01 08:00</takeoff><scode>PEK</scode><ecode>SHA</ecode><al name='国航' tel='4000100001'/>"
				+ "<std>08:00</std><status>计划</status>"), new FlightDetail());
		assertEquals("detail", detail.name);
		assertEquals("CA1501", detail.getDepartureAirport());
		assertEquals("2030-05-01 08:00", detail.getTakeoffTime());
		assertEquals("PEK", detail.getDepartureTerminal());
		assertEquals("国航", detail.getDepartureTime());
		assertEquals("08:00", detail.getGate());
		assertEquals("计划", detail.getStops());
		assertEquals("", detail.getAircraftType());

		FlightGroup group = parser.parseModuleInfo(body("<mod>list</mod>"
				+ "<fl no='HU7181' al='海南航空' dep='07:30' arr='09:40' s='北京' e='西安' cf='PEK' part='1'/>"), new FlightGroup());
		assertEquals("list", group.name);
		assertEquals(1, group.getFlightCount());
		assertEquals("HU7181", group.getFlight(0).getFareClass());
		assertEquals("07:30", group.getFlight(0).getRuleCode());
		assertEquals("北京", group.getFlight(0).getTaxes());
		assertEquals("PEK", group.getFlight(0).getRestrictions());
		assertEquals("1", group.getFlight(0).getValidity());
	}

	@Test
	public void weatherToolsTrendAndVersion() throws Exception
	{
		Vector days = parser.parseItemVector(body("<day date='2030年05月01日' week='星期三'><row k='0'/><row k='北京：' v='晴'/></day>"), new Vector());
		PriceList day = (PriceList) days.get(0);
		assertEquals("2030年05月01日", day.getCurrency());
		assertEquals("星期三", day.getTotal());
		assertEquals(1, ((String[]) day.getPrices().get(0)).length);
		assertEquals("晴", ((String[]) day.getPrices().get(1))[1]);

		Airline tools = parser.parseCtInfo(body("<info>i</info><tool title='机场大巴' url='u' icon='c' new='1'/>"), new Airline());
		assertEquals("i", tools.getAirlineCode());
		assertEquals("机场大巴", tools.getSeat(0).getSeatNumber());
		assertEquals("u", tools.getSeat(0).getSeatType());
		assertEquals(1, tools.getSeat(0).getIndex());
		assertEquals(0, parser.parseCtInfo(body(""), new Airline()).getSeatCount());

		Result trend = parser.parseListInfo(body("<q d='PEK,SHA,2030,05,02' p='PEK,SHA,2030,05,02,CA1501,08:00,990,80'/>"), new Result());
		assertEquals("PEK,SHA,2030,05,02", ((Quote) trend.getRows().get(0)).getCurrency());

		Itinerary version = FlightXmlParser.parseVersionInfo(body("<ver><title>3.4</title><note>n</note><url>u</url></ver>"), new Itinerary());
		assertEquals("3.4", version.getTitle());
		assertEquals("n", version.getNote());
	}
}
