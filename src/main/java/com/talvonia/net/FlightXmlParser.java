/*
 * Turns the DOM of a reply body into the app's model objects through public methods named for the
 * reply pids they read; each takes a node and a target and returns that same target after filling
 * it. All DOM access goes through the private helpers children, child, text, attr and toInt, which
 * give an empty vector, null, "" or 0 instead of failing when a piece is missing.
 * parseTicketSearch also runs parseSettings and parseVersionInfo over the same body, so one pid 20
 * reply can update a CityList and an Itinerary as well. The parser keeps no instance state.
 */
package com.talvonia.net;

import com.talvonia.model.Address;
import com.talvonia.model.Booking;
import com.talvonia.model.City;
import com.talvonia.model.CityList;
import com.talvonia.model.Contact;
import com.talvonia.model.Fare;
import com.talvonia.model.FareItem;
import com.talvonia.model.FareList;
import com.talvonia.model.FareRule;
import com.talvonia.model.Fares;
import com.talvonia.model.FlightDetail;
import com.talvonia.model.FlightGroup;
import com.talvonia.model.FlightSegment;
import com.talvonia.model.Itinerary;
import com.talvonia.model.Order;
import com.talvonia.model.OrderLine;
import com.talvonia.model.Passenger;
import com.talvonia.model.Payment;
import com.talvonia.model.PaymentDetail;
import com.talvonia.model.PriceList;
import com.talvonia.model.Quote;
import com.talvonia.model.Result;
import com.talvonia.model.Route;
import com.talvonia.model.Schedule;
import com.talvonia.model.Tool;
import com.talvonia.model.ToolList;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fills the models from the body ("bd") of a reply. Only direct children are read; a missing
 * element or attribute reads as "", a missing number as 0, and a null node leaves the target
 * unchanged.
 */
public class FlightXmlParser
{
	// attribute of each String[] column of a pid 20 flight row
	private static final String[] FLIGHT_COLUMNS = { "key", "al", "no", "price", "dep", "arr", "date",
			"cls", "dap", "aap", "disc", "cabin", "plane", "seats", "mark" };

	/**
	 * No instance fields exist, so one parser can serve any number of replies in turn.
	 */
	public FlightXmlParser()
	{
	}

	// pid 13: one PriceList per day, one String[] {k} or {k, v} per row
	public Vector parseWeatherDays(Node node, Vector days)
	{
		if (node == null)
			return days;
		// Only "day" elements directly under the body count, and each becomes one PriceList in
		// document order.
		Vector dayNodes = children(node, "day");
		for (int i = 0; i < dayNodes.size(); i++)
		{
			Element day = (Element) dayNodes.elementAt(i);
			PriceList forecast = new PriceList();
			// The day's date attribute is stored through setCurrency and its week attribute
			// through setTotal, so readers of a forecast must look in those slots.
			forecast.setCurrency(attr(day, "date"));
			forecast.setTotal(attr(day, "week"));
			Vector rows = new Vector();
			Vector rowNodes = children(day, "row");
			for (int j = 0; j < rowNodes.size(); j++)
			{
				Element row = (Element) rowNodes.elementAt(j);
				// hasAttribute is needed because attr gives "" both for an absent v and an empty
				// one: <row k="a"/> yields {"a"} while <row k="a" v=""/> yields {"a", ""}, so
				// readers must check the array length before taking index 1.
				rows.addElement(row.hasAttribute("v") ? new String[] { attr(row, "k"), attr(row, "v") }
						: new String[] { attr(row, "k") });
			}
			// All rows of a day are handed over in a single addPrices call after the inner loop
			// ends.
			forecast.addPrices(rows);
			// Days are appended to the caller's vector, so entries already in it stay in front and
			// parsing the same body twice lists each day twice.
			days.addElement(forecast);
		}
		return days;
	}

	// pid 16: the info line and one Tool per "tool" element
	public ToolList parseTools(Node node, ToolList tools)
	{
		if (node == null)
			return tools;
		// The info line is the text of the first direct "info" child, "" when there is none.
		tools.setInfo(text(node, "info"));
		Vector items = new Vector();
		Vector toolNodes = children(node, "tool");
		for (int i = 0; i < toolNodes.size(); i++)
		{
			Element toolNode = (Element) toolNodes.elementAt(i);
			// Each Tool is built with the ToolList as its owner before its fields are set.
			Tool tool = new Tool(tools);
			tool.setTitle(attr(toolNode, "title"));
			tool.setUrl(attr(toolNode, "url"));
			tool.setIcon(attr(toolNode, "icon"));
			// An absent or non-numeric new attribute becomes 0 through toInt, e.g. new="1" gives 1
			// and new="yes" gives 0.
			tool.setNewFlag(toInt(attr(toolNode, "new")));
			items.addElement(tool);
		}
		// The vector is handed over only after every tool element has been read.
		tools.setTools(items);
		return tools;
	}

	// pid 17: fare rules and fare lists
	public Fares parseFares(Node node, Fares fares)
	{
		if (node == null)
			return fares;
		// The name goes straight into the public field and the other two through setters; each is
		// "" when its element is missing.
		fares.name = text(node, "name");
		fares.setDestination(text(node, "dst"));
		fares.setCarrier(text(node, "carrier"));
		Vector rules = new Vector();
		Vector ruleNodes = children(node, "rule");
		for (int i = 0; i < ruleNodes.size(); i++)
		{
			FareRule rule = new FareRule(fares);
			// Rules keep the order of their "rule" elements, and code and text come from
			// attributes, not child text.
			rule.setRuleCode(attr((Node) ruleNodes.elementAt(i), "code"));
			rule.setRuleText(attr((Node) ruleNodes.elementAt(i), "text"));
			rules.addElement(rule);
		}
		fares.setRules(rules);
		Vector lists = new Vector();
		Vector fareNodes = children(node, "fare");
		for (int i = 0; i < fareNodes.size(); i++)
		{
			Node fareNode = (Node) fareNodes.elementAt(i);
			// Each fare list is owned by the Fares and owns its items in turn, giving a Fares,
			// FareList, FareItem chain.
			FareList list = new FareList(fares);
			list.setLabel(attr(fareNode, "label"));
			Vector items = new Vector();
			// Items are read only directly under this fare element, so an item elsewhere in the
			// body is never attached to it.
			Vector itemNodes = children(fareNode, "item");
			for (int j = 0; j < itemNodes.size(); j++)
			{
				Node itemNode = (Node) itemNodes.elementAt(j);
				FareItem item = new FareItem(list);
				item.setFareName(attr(itemNode, "name"));
				item.setFareAmount(attr(itemNode, "amount"));
				item.setFareCurrency(attr(itemNode, "currency"));
				item.setFareValidity(attr(itemNode, "validity"));
				item.setFareNote(attr(itemNode, "note"));
				items.addElement(item);
			}
			list.setItems(items);
			lists.addElement(list);
		}
		fares.setFares(lists);
		return fares;
	}

	// pid 20: the flight rows, plus any settings (as pid 28) and version (as pid 31) in the body
	public Schedule parseTicketSearch(Node node, Schedule schedule, CityList cityList, Itinerary info)
	{
		if (node == null)
			return schedule;
		// The cnt text is stored through setFlightNumber and the tip text through setAirlineName,
		// both as raw strings.
		schedule.setFlightNumber(text(node, "cnt"));
		schedule.setAirlineName(text(node, "tip"));
		// The one fdate text is stored as both the arrival and the departure date.
		schedule.setArrivalDate(text(node, "fdate"));
		schedule.setDepartureDate(text(node, "fdate"));
		schedule.setRoute(text(node, "route"));
		Vector flights = new Vector();
		Vector rows = children(node, "f");
		for (int i = 0; i < rows.size(); i++)
		{
			// Each row is a String[15] indexed like FLIGHT_COLUMNS, e.g. row[2] holds the no
			// attribute and row[14] the mark attribute, with "" for any attribute the f element
			// lacks.
			String[] row = new String[FLIGHT_COLUMNS.length];
			for (int j = 0; j < row.length; j++)
				row[j] = attr((Node) rows.elementAt(i), FLIGHT_COLUMNS[j]);
			// no mark image
			if (row[14].length() == 0)
				row[14] = null;
			flights.addElement(row);
		}
		schedule.setFlights(flights);
		// Settings and version are read from the same body after the flights; with none of their
		// elements present parseSettings still writes listsAppend and the four list flags, and
		// parseVersionInfo leaves info as it was.
		parseSettings(node, cityList);
		parseVersionInfo(node, info);
		return schedule;
	}

	// pid 21: title, booking phones, the airline/departure/arrival/stopover dialogs and the lines
	public Booking parseFareDetail(Node node, Booking booking)
	{
		if (node == null)
			return booking;
		booking.setBookingReference(text(node, "title"));
		booking.setTicketType(text(node, "tel"));
		// A missing al, dep, arr or stop element gives null here, and attr then returns "" for
		// each of its three attributes, so the booking fields get empty strings rather than null.
		Element airline = child(node, "al");
		booking.setPaymentStatus(attr(airline, "info"));
		booking.setIssueDate(attr(airline, "tel"));
		Element departure = child(node, "dep");
		booking.setAgencyCode(attr(departure, "name"));
		booking.setTicketingDeadline(attr(departure, "info"));
		booking.setAgentName(attr(departure, "tel"));
		Element arrival = child(node, "arr");
		booking.setRemarks(attr(arrival, "name"));
		booking.setCurrency(attr(arrival, "info"));
		booking.setTotalPrice(attr(arrival, "tel"));
		Element stopover = child(node, "stop");
		booking.setTaxTotal(attr(stopover, "name"));
		booking.setFareType(attr(stopover, "info"));
		booking.setStatus(attr(stopover, "tel"));
		Vector lines = new Vector();
		Vector lineNodes = children(node, "line");
		for (int i = 0; i < lineNodes.size(); i++)
		{
			Element line = (Element) lineNodes.elementAt(i);
			FlightSegment segment = new FlightSegment();
			segment.departureAirport = attr(line, "k");
			segment.arrivalAirport = attr(line, "v");
			// weather code; null shows the empty weather icon
			segment.flightNumber = line.hasAttribute("w") ? line.getAttribute("w") : null;
			// f is parsed as an int, 0 when absent or not a number, while k and v stay strings.
			segment.departureTime = toInt(attr(line, "f"));
			lines.addElement(segment);
		}
		booking.setSegments(lines);
		booking.setPassengers(lines);
		return booking;
	}

	// pid 28: settings, the city table and the option lists; each flag is set only when its
	// element is present
	public CityList parseSettings(Node node, CityList cityList)
	{
		if (node == null)
			return cityList;
		// The uid element's presence decides this update; jf is read with it and becomes "" if
		// only uid is sent.
		if (child(node, "uid") != null)
		{
			cityList.userChanged = true;
			cityList.uid = text(node, "uid");
			cityList.points = text(node, "jf");
		}
		if (child(node, "dver") != null)
		{
			cityList.versionChanged = true;
			cityList.clientVersion = text(node, "dver");
		}
		if (child(node, "domain") != null)
		{
			cityList.domainChanged = true;
			cityList.domain = text(node, "domain");
		}
		if (child(node, "airlinecount") != null)
		{
			cityList.airlineCountChanged = true;
			cityList.airlineCount = text(node, "airlinecount");
		}
		// Either map URL element is enough to mark both as changed, and the absent one is stored
		// as "".
		if (child(node, "largemapurl") != null || child(node, "smallmapurl") != null)
		{
			cityList.mapUrlsChanged = true;
			cityList.largeMapUrl = text(node, "largemapurl");
			cityList.smallMapUrl = text(node, "smallmapurl");
		}
		// The city table and its add attribute are read only when a uct element is present;
		// parseCities appends, so cities already in cityList.cities stay ahead of the new ones.
		Element cities = child(node, "uct");
		if (cities != null)
		{
			cityList.citiesChanged = true;
			cityList.citiesAppend = attr(cities, "add");
			parseCities(cities, cityList.cities, cityList);
		}
		// listsAppend has no flag and is overwritten on every call, with "" when the body has no
		// add element.
		cityList.listsAppend = text(node, "add");
		// child returns null for a missing period element and children of null is an empty vector,
		// so the loop below then does nothing.
		Vector items = children(child(node, "period"), "item");
		// Unlike the flags above, which are only ever set to true, the four list flags are
		// assigned on every call, so a body without the element sets them back to false.
		cityList.periodsChanged = child(node, "period") != null;
		for (int i = 0; i < items.size(); i++)
		{
			Address period = new Address(cityList);
			period.id = attr((Node) items.elementAt(i), "id");
			period.name = attr((Node) items.elementAt(i), "name");
			// Periods, companies, ben routes and phones are appended to the existing vectors
			// rather than replacing them.
			cityList.periods.addElement(period);
		}
		items = children(child(node, "company"), "item");
		cityList.companiesChanged = child(node, "company") != null;
		for (int i = 0; i < items.size(); i++)
		{
			Contact company = new Contact(cityList);
			company.id = attr((Node) items.elementAt(i), "id");
			company.name = attr((Node) items.elementAt(i), "name");
			cityList.companies.addElement(company);
		}
		items = children(child(node, "ben"), "item");
		cityList.routesChanged = child(node, "ben") != null;
		for (int i = 0; i < items.size(); i++)
		{
			Route ben = new Route(cityList);
			ben.id = attr((Node) items.elementAt(i), "id");
			ben.name = attr((Node) items.elementAt(i), "name");
			cityList.routes.addElement(ben);
		}
		items = children(child(node, "phone"), "item");
		cityList.phonesChanged = child(node, "phone") != null;
		for (int i = 0; i < items.size(); i++)
		{
			Passenger phone = new Passenger(cityList);
			phone.id = attr((Node) items.elementAt(i), "id");
			phone.number = attr((Node) items.elementAt(i), "number");
			phone.company = attr((Node) items.elementAt(i), "company");
			cityList.phones.addElement(phone);
		}
		return cityList;
	}

	// pid 31 (and "ver" in pid 20): one segment whose arrivalAirport is the APK URL; nothing is
	// added without a "ver" element
	public static Itinerary parseVersionInfo(Node node, Itinerary info)
	{
		// No null check is needed: child of a null node finds no children and returns null, so a
		// null body also returns info unchanged.
		Element version = child(node, "ver");
		if (version == null)
			return info;
		info.setTitle(text(version, "title"));
		info.setNote(text(version, "note"));
		// Exactly one segment is built for each call that finds a ver element.
		FlightSegment segment = new FlightSegment();
		segment.arrivalAirport = text(version, "url");
		info.addSegment(segment);
		return info;
	}

	// pids 101/102, mod "detail"
	public FlightDetail parseFlightDetail(Node node, FlightDetail detail)
	{
		if (node == null)
			return detail;
		// The fixed name tells a detail result apart from the "list" result of parseFlightList,
		// since both read pids 101 and 102.
		detail.setName("detail");
		// The time and code fields come from child texts, while the al, dep and arr blocks supply
		// name, info and tel attributes.
		detail.setDepartureAirport(text(node, "fno"));
		detail.setCarrier(text(node, "date"));
		detail.setArrivalTime(text(node, "takeoff"));
		detail.setDepartureTerminal(text(node, "scode"));
		detail.setArrivalTerminal(text(node, "ecode"));
		Element airline = child(node, "al");
		detail.setDepartureTime(attr(airline, "name"));
		detail.setFareBasis(attr(airline, "info"));
		detail.setEquipment(attr(airline, "tel"));
		Element departure = child(node, "dep");
		detail.setArrivalAirport(attr(departure, "name"));
		detail.setSource(attr(departure, "info"));
		detail.setCabin(attr(departure, "tel"));
		// The dep tel attribute is stored twice, through setCabin and setNotes, and the arr name
		// attribute likewise through setAircraftType and setRemarks.
		detail.setNotes(attr(departure, "tel"));
		Element arrival = child(node, "arr");
		detail.setAircraftType(attr(arrival, "name"));
		detail.setRemarks(attr(arrival, "name"));
		detail.setCode(attr(arrival, "info"));
		detail.setFleet(attr(arrival, "tel"));
		detail.setGate(text(node, "std"));
		detail.setStatus(text(node, "sta"));
		detail.setMeal(text(node, "etd"));
		detail.setSeatClass(text(node, "eta"));
		detail.setBaggageAllowance(text(node, "atd"));
		detail.setDuration(text(node, "ata"));
		detail.setStops(text(node, "status"));
		return detail;
	}

	// pids 101/102, mod "list": one Fare per flight or leg
	public FlightGroup parseFlightList(Node node, FlightGroup group)
	{
		if (node == null)
			return group;
		group.setName("list");
		Vector flights = new Vector();
		// Each direct fl element becomes one Fare owned by the group, in document order; a body
		// without fl elements gives an empty vector.
		Vector rows = children(node, "fl");
		for (int i = 0; i < rows.size(); i++)
		{
			Node row = (Node) rows.elementAt(i);
			Fare flight = new Fare(group);
			flight.setFareClass(attr(row, "no"));
			flight.setBaseFare(attr(row, "al"));
			flight.setRuleCode(attr(row, "dep"));
			flight.setTotal(attr(row, "arr"));
			flight.setTaxes(attr(row, "s"));
			flight.setCurrency(attr(row, "e"));
			flight.setRestrictions(attr(row, "cf"));
			flight.setValidity(attr(row, "part"));
			flights.addElement(flight);
		}
		group.setFlights(flights);
		return group;
	}

	// pid 111
	public Payment parsePayment(Node node, Payment payment)
	{
		if (node == null)
			return payment;
		// Only the first pay child is read; without one, fillPayment gets null and leaves method,
		// card and amount as "" with an empty detail vector.
		return fillPayment(child(node, "pay"), payment);
	}

	// pid 112: the order, its lines and its payments
	public Order parseHotelInfo(Node node, Order order)
	{
		if (node == null)
			return order;
		// With no order element every order field becomes "" and both the line and payment vectors
		// come out empty, since attr and children accept null.
		Element element = child(node, "order");
		order.setOrderId(attr(element, "id"));
		order.setCustomerName(attr(element, "customer"));
		order.setOrderDate(attr(element, "date"));
		order.setDeliveryAddress(attr(element, "address"));
		order.setContactPhone(attr(element, "phone"));
		order.setStatus(attr(element, "status"));
		Vector lines = new Vector();
		Vector lineNodes = children(element, "line");
		for (int i = 0; i < lineNodes.size(); i++)
		{
			OrderLine line = new OrderLine(order);
			line.setSku(attr((Node) lineNodes.elementAt(i), "sku"));
			line.setDescription(attr((Node) lineNodes.elementAt(i), "desc"));
			line.setNote(attr((Node) lineNodes.elementAt(i), "note"));
			lines.addElement(line);
		}
		order.setItems(lines);
		Vector payments = new Vector();
		Vector payNodes = children(element, "pay");
		for (int i = 0; i < payNodes.size(); i++)
			payments.addElement(fillPayment((Node) payNodes.elementAt(i), new Payment()));
		order.setPayments(payments);
		return order;
	}

	// pid 801: one Quote per day
	public Result parseQuotes(Node node, Result result)
	{
		if (node == null)
			return result;
		Vector rows = new Vector();
		Vector quotes = children(node, "q");
		for (int i = 0; i < quotes.size(); i++)
		{
			Quote quote = new Quote(result);
			// The d attribute is stored through setCurrency and the p attribute through setAmount.
			quote.setCurrency(attr((Node) quotes.elementAt(i), "d"));
			quote.setAmount(attr((Node) quotes.elementAt(i), "p"));
			rows.addElement(quote);
		}
		result.setRows(rows);
		return result;
	}

	// "uct" of pid 28/20 and of res/raw/init_cities.xml: one City per "city" element
	public Vector parseCities(Node node, Vector cities, CityList owner)
	{
		if (node == null)
			return cities;
		Vector cityNodes = children(node, "city");
		for (int i = 0; i < cityNodes.size(); i++)
		{
			Node cityNode = (Node) cityNodes.elementAt(i);
			City city = new City(owner);
			city.name = attr(cityNode, "name");
			city.code = attr(cityNode, "simple");
			city.group = attr(cityNode, "group");
			city.pinyin = attr(cityNode, "pinyin");
			// A missing or non-numeric rank counts as 0, while the other four fields stay strings.
			city.rank = toInt(attr(cityNode, "rank"));
			// Cities are appended to the given vector and carry the given owner, which
			// parseSettings passes as its CityList.
			cities.addElement(city);
		}
		return cities;
	}

	/**
	 * Shared by parsePayment and parseHotelInfo; node may be null, and then every field is "" and
	 * the detail vector is empty.
	 */
	private static Payment fillPayment(Node node, Payment payment)
	{
		payment.setMethod(attr(node, "method"));
		payment.setCardNumber(attr(node, "card"));
		payment.setAmount(attr(node, "amount"));
		Vector details = new Vector();
		Vector detailNodes = children(node, "d");
		for (int i = 0; i < detailNodes.size(); i++)
		{
			Node detailNode = (Node) detailNodes.elementAt(i);
			PaymentDetail detail = new PaymentDetail(payment);
			detail.setHolderName(attr(detailNode, "holder"));
			detail.setExpiryDate(attr(detailNode, "expiry"));
			detail.setCvv(attr(detailNode, "cvv"));
			detail.setBankCode(attr(detailNode, "bank"));
			detail.setAuthCode(attr(detailNode, "auth"));
			detail.setCurrencyCode(attr(detailNode, "currency"));
			details.addElement(detail);
		}
		payment.setDetails(details);
		return payment;
	}

	// the direct child elements of node named tag, in document order
	private static Vector children(Node node, String tag)
	{
		Vector elements = new Vector();
		if (node == null)
			return elements;
		// getChildNodes lists one level only, and the check below keeps element nodes whose name
		// equals tag exactly, so whitespace text between elements and deeper descendants are
		// skipped.
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
			if (list.item(i).getNodeType() == Node.ELEMENT_NODE && list.item(i).getNodeName().equals(tag))
				elements.addElement(list.item(i));
		return elements;
	}

	// the first direct child element of node named tag, or null
	private static Element child(Node node, String tag)
	{
		Vector elements = children(node, tag);
		// Only the first match counts; a later element with the same tag is ignored.
		return elements.isEmpty() ? null : (Element) elements.elementAt(0);
	}

	// the text of the first direct child element named tag, or ""
	private static String text(Node node, String tag)
	{
		Element element = child(node, tag);
		// getTextContent joins the text of all descendants without trimming, so <cnt> 0 </cnt>
		// gives " 0 ".
		return element == null ? "" : element.getTextContent();
	}

	// an attribute of an element, or "" when the element or the attribute is missing
	private static String attr(Node node, String name)
	{
		// The cast holds because callers pass either null or an element from children or child;
		// DOM getAttribute gives "" for an absent attribute.
		return node == null ? "" : ((Element) node).getAttribute(name);
	}

	private static int toInt(String value)
	{
		try
		{
			// The value is trimmed first, so " 3 " gives 3, while an empty string, letters or a
			// number beyond int range throw NumberFormatException and give 0.
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
