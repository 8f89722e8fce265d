/*
 * Performs one GET through HttpConnection, parses the XML reply into a DOM and hands a typed
 * result or an error text to a ResponseCallback, choosing the parser by request type. request
 * returns a code its callers branch on: -200 when cancelled or for type 802, -2 when the reply was
 * parsed but nothing succeeded, 0 on a read or parse failure, -1 with no response, and otherwise
 * the HTTP status. The volatile active flag, cleared by cancel from another thread, is re-checked
 * between steps, so a cancelled request stops early and skips callbacks. Some results are written
 * to preferences before the callback.
 */
package com.talvonia.net;

import android.content.Context;
import android.util.Log;

import com.talvonia.cache.PreferenceCache;
import com.talvonia.cache.SettingsWriter;
import com.talvonia.model.Booking;
import com.talvonia.model.CityList;
import com.talvonia.model.Fares;
import com.talvonia.model.FlightDetail;
import com.talvonia.model.FlightGroup;
import com.talvonia.model.Itinerary;
import com.talvonia.model.Order;
import com.talvonia.model.Payment;
import com.talvonia.model.ReplyHead;
import com.talvonia.model.Result;
import com.talvonia.model.Schedule;
import com.talvonia.model.SearchResult;
import com.talvonia.model.ToolList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public final class ServerRequest
{
	/**
	 * Set by callers to enable XmlResponseHandler's attribute copying for the matching element
	 * kinds; a null field disables it.
	 */
	CatalogSource catalogSource;
	CollectSource collectSource;
	CommentSource commentSource;
	ContentInfoSource contentInfoSource;
	ContentSource contentSource;
	PlaylistSource playlistSource;
	ProductSource productSource;
	/**
	 * Written by XmlResponseHandler when a title element ends.
	 */
	String title;

	private String connectionType;
	private XmlResponseHandler handler;
	private HttpConnection connection;
	private SAXParserFactory parserFactory;
	private boolean stopped;
	/**
	 * Volatile because cancel runs from a dialog callback while request runs on a worker thread.
	 */
	private volatile boolean active;
	private Context context;

	public ServerRequest(String url, Context context)
	{
		connectionType = "InternetConnection";
		stopped = false;
		active = true;
		connection = new HttpConnection(url, context);
		handler = new XmlResponseHandler(this);
		this.context = context;
		try
		{
			parserFactory = SAXParserFactory.newInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Blocks the calling thread for the download and the parse, and invokes the listener from that
	 * same thread.
	 */
	public final int request(int type, ResponseCallback listener)
	{
		boolean isSuccess = false;
		int statusCode = -1;
		try
		{
			this.connection.execute();
			// Each check after a blocking step returns -200 if cancel ran in the meantime.
			if (active == false)
				return -200;
			HttpConnection.init();
			if (active == false)
				return -200;
			statusCode = this.connection.getStatusCode();
			if (active == false)
				return -200;
			else if (statusCode == 200)
			{
				// For type 802 a 200 status ends the call with -200, the same code as a cancel, so
				// FallbackRequestThread reports nothing.
				if (type == 802)
					return -200;

				this.connection.isInvalidResponse();
				InputStream iStream;
				try
				{
					iStream = this.connection.getContent();
					// A null stream returns 200 with no callback, which FallbackRequestThread
					// treats as success.
					if (iStream == null)
					{
						Log.v("test", "null stream");
						return statusCode;
					}
					// read whole, so that a type 27 callback can be handed the reply again after parsing
					ByteArrayOutputStream content = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					// The loop ends when read returns -1 at end of stream, and also on a read of 0
					// bytes.
					for (int read; (read = iStream.read(buffer)) > 0;)
						content.write(buffer, 0, read);
					iStream = new ByteArrayInputStream(content.toByteArray());
					Log.v("parse", "start");
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document document = builder.parse(iStream);
					// A cancel during the download lands here: parsing is skipped and the result
					// becomes -2, not -200.
					if (active == true)
					{
						FlightXmlParser xmlParser = new FlightXmlParser();
						ReplyHead head = new ReplyHead();
						Node headNode = document.getElementsByTagName("hd").item(0);
						if (headNode != null)
						{
							// hd must contain code, desc and pid elements with text; otherwise the
							// dereference throws, and only parser and I/O exceptions are caught
							// below.
							head.setCode(((Element) headNode).getElementsByTagName("code").item(0)
									.getFirstChild().getNodeValue());
							head.setDesc(((Element) headNode).getElementsByTagName("desc").item(0)
									.getFirstChild().getNodeValue());
							head.setPid(((Element) headNode).getElementsByTagName("pid").item(0).getFirstChild().getNodeValue());
							String code = head.getCode();
							if (active == true)
							{
								// A head code of "0" is reported through onError with desc, and
								// the call then returns -2.
								if (code.equals("0"))
									listener.onError(head.getDesc());
								else
								{
									// Either bd or msg must exist; parsers still receive bodyNode,
									// which is null when only msg exists.
									Node bodyNode = document.getElementsByTagName("bd").item(0);
									Node msgNode = document.getElementsByTagName("msg").item(0);
									if (active == true)
										if (bodyNode != null || msgNode != null)
										{
											// Types not listed fall to default, which counts as
											// success without any callback.
											switch (type)
											{
											case 13:
												Vector itemVector = xmlParser.parseWeatherDays(bodyNode, new Vector());
												SearchResult searchResult = new SearchResult();
												searchResult.setResults(itemVector);
												if (active == true)
												{
													isSuccess = true;
													listener.onResult(type, searchResult);
												}
												break;
											case 16:
												ToolList tools = xmlParser.parseTools(bodyNode, new ToolList());
												if (active == true)
												{
													isSuccess = true;
													// Saved before the callback, so the listener already
													// finds the stored tool status.
													PreferenceCache.saveToolsStatus(context, tools);
													listener.onResult(type, tools);
												}
												break;
											case 17:
												Fares fares = xmlParser.parseFares(bodyNode, new Fares());
												if (active == true)
												{
													isSuccess = true;
													listener.onResult(type, fares);
												}
												break;
											case 20:
												CityList cityList = new CityList();
												Itinerary info = new Itinerary();
												Schedule schedule = xmlParser.parseTicketSearch(bodyNode, new Schedule(), cityList, info);
												// A flight number of "0" sends the airline name text
												// to onError instead of a result, and the call
												// returns -2.
												if (active == true)
													if (schedule.getFlightNumber().equals("0"))
														listener.onError(schedule.getAirlineName());
													else
													{
														isSuccess = true;
														SettingsWriter.saveAll(cityList, listener.getContext());
														// A missing verfrist flag counts as first; only a
														// one-segment itinerary on that first run marks the
														// schedule "newVersion", and any other case gets an
														// empty id.
														boolean first = context.getSharedPreferences("loadstatus", Context.MODE_PRIVATE).getBoolean("verfrist", true);
														if (info.getSegments().size() == 1&&first)
														{
														      PreferenceCache.saveUpdateStatus(context, info,1);
															  schedule.setScheduleId("newVersion");
														}
                                                        else
                                                        	schedule.setScheduleId("");
														listener.onResult(type, schedule);
													}
												break;
											case 21:
												Booking booking = xmlParser.parseFareDetail(bodyNode, new Booking());
												if (active == true)
												{
													isSuccess = true;
													listener.onResult(type, booking);
												}
												break;
											case 27:
												// the raw response stream is handed to the callback, from its start
												if (active == true)
												{
													isSuccess = true;
													// ByteArrayInputStream.reset goes back to offset 0
													// because no mark was set, undoing the DOM parser's
													// reads.
													iStream.reset();
													listener.onResult(type, iStream);
												}
												break;
											case 28:
											    // Type 28 only saves the parsed settings and calls
											    // no onResult; its caller relies on the returned
											    // code alone.
											    CityList settings = xmlParser.parseSettings(bodyNode, new CityList());
												if (active == true)
												{
													isSuccess = true;
													SettingsWriter.saveAll(settings, listener.getContext());
												}
												break;
											case 31:
												// Code "2" goes to onError and yields -2, skipping
												// the version parse.
												if(code.equals("2"))
												{
													listener.onError(head.getDesc());
													break;
												}
												Itinerary version = FlightXmlParser.parseVersionInfo(bodyNode, new Itinerary());
												// The note becomes desc, a full-width colon, the
												// title, a newline and the old note; for example,
												// desc A, title B and note C give "A：B\nC".
												version.setNote(new StringBuilder(String.valueOf(head.getDesc())).append("：").append(version.getTitle()).append("\n").append(version.getNote()).toString());
												if (active == true)
												{
													isSuccess = true;
													PreferenceCache.saveUpdateStatus(context, version,0);
													listener.onResult(type, version);
												}
												break;
											case 101:
											case 102:
												String attr = null;
												// The mod text picks the parser; with no element
												// body, attr stays null and the list parser runs,
												// since "detail".equals accepts null.
												if (bodyNode != null && bodyNode.getNodeType() == Node.ELEMENT_NODE)
													attr = ((Element) bodyNode).getElementsByTagName("mod")
															.item(0).getFirstChild().getNodeValue();
												if ("detail".equals(attr))
												{
													FlightDetail detail = xmlParser.parseFlightDetail(bodyNode, new FlightDetail());
													if (active == true)
													{
														isSuccess = true;
														listener.onResult(type, detail);
													}
												}
												else
												{
													FlightGroup group = xmlParser.parseFlightList(bodyNode, new FlightGroup());
													if (active == true)
													{
														isSuccess = true;
														listener.onResult(type, group);
													}
												}
												break;
											case 111:
												Payment payment = xmlParser.parsePayment(bodyNode, new Payment());
												if (active == true)
													if (!code.equals("0"))
													{
														isSuccess = true;
														listener.onResult(type, payment);
													}
												break;
											case 112:
												Order order = xmlParser.parseHotelInfo(bodyNode, new Order());
												if (active == true)
													if (!code.equals("0"))
													{
														isSuccess = true;
														listener.onResult(type, order);
													}
												break;
											case 801:
												Result result = xmlParser.parseQuotes(bodyNode, new Result());
												if (active == true)
												{
													isSuccess = true;
													listener.onResult(type, result);
												}
												break;
											default:
												isSuccess = true;
											}
										}
										else
											listener.onError("Null node");
								}
							}
						}
						else
						{
							// Without an hd element the whole request runs again on the same
							// connection; its return value is dropped, and this call returns 200.
							isSuccess = true;
							request(type, listener);
						}
					}
					// Every path that reached no successful callback, including the onError cases,
					// turns the 200 into -2.
					if (!isSuccess)
						statusCode = -2;
				}
				catch (ParserConfigurationException e)
				{
					e.printStackTrace();
					// 0 marks a read or XML failure, which FallbackRequestThread reports as a
					// network error.
					statusCode = 0;
				}
				catch (IOException e)
				{
					e.printStackTrace();
					statusCode = 0;
				}
				catch (SAXException e)
				{
					statusCode = 0;
				}
			}
		}
		finally
		{
			// Runs on every exit, including the early -200 returns.
			HttpConnection.cleanup();
		}
		// Non-200 HTTP statuses arrive here unchanged, as does -1 when execute got no response.
		return statusCode;
	}

	public final boolean isActive()
	{
		return active;
	}

	/**
	 * Only clears the flag; an HTTP call in progress is not aborted, and the worker notices at its
	 * next check.
	 */
	public final void cancel()
	{
		active = false;
	}
}
