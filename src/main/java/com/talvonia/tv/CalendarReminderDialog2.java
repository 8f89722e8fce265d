/*
 * Builds a calendar reminder for a flight, in pickup (pick) or drop-off (send) mode, and writes it
 * to the device calendar provider. onCreate derives a start time from the flight's departure and
 * arrival times (buildStartTime), subtracts the hour and minute offsets typed by the user
 * (calcRemindDate) and shows the result; TimeTextWatcher and RadioClickListener repeat that
 * calculation when the offsets or the mode change. updateRemindText disables the confirm button
 * while the reminder would fall in the past. ConfirmClickListener2 then calls insertCalendarEvent,
 * which adds an event and a reminder row through the content provider, and on success shows a
 * summary via showConfirm.
 */
package com.talvonia.tv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvonia.analytics.PhoneUtils;
import com.talvonia.model.FlightDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class CalendarReminderDialog2 extends Dialog
{
  /**
   * Base content URI of the calendar provider, chosen by SDK level inside insertCalendarEvent;
   * every query and insert appends a table name to it.
   */
  private String calendarUri;
  private TimeTextWatcher timeWatcher = new TimeTextWatcher(this);
  Context context;
  
  /**
   * Departure and arrival times as "hour:minute" text; buildStartTime splits them on ':' and
   * compares only the hour parts.
   */
  private String departTime;
  
  private String arriveTime;
  FlightDetail flightInfo;
  Button cancelButton;
  Button confirmButton;
  EditText hoursEdit;
  EditText minutesEdit;
  TextView movementText;
  RadioButton sendRadio;
  RadioButton pickRadio;
  TextView movementsLabel;
  TextView startTimeText;
  TextView remindText;
  private TextView noteText;
  /**
   * Same pattern as formatDateTime, so a reminder time formatted there can be parsed back here in
   * updateRemindText; it has no seconds, so parsed times fall on whole minutes.
   */
  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
  EditText titleEdit;
  
  /**
   * Creates a new SimpleDateFormat on each call instead of using the dateFormat instance.
   */
  public static String formatDateTime(Date date)
  {
    return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(date);
  }
  
  public CalendarReminderDialog2(String departTime, String arriveTime, FlightDetail flightInfo, Context context)
  {
    super(context, R.style.MyOpaqueActivity);
    this.calendarUri = "";
    this.context = context;
    this.flightInfo = flightInfo;
    this.departTime = departTime;
    this.arriveTime = arriveTime;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The feature has to be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.alertdalogview2);
    this.titleEdit = ((EditText)findViewById(R.id.title));
    this.hoursEdit = ((EditText)findViewById(R.id.startime1));
    this.minutesEdit = ((EditText)findViewById(R.id.startime2));
    this.startTimeText = ((TextView)findViewById(R.id.startime));
    this.remindText = ((TextView)findViewById(R.id.showtime));
    this.noteText = ((TextView)findViewById(R.id.tixi));
    this.remindText.setTextColor(Color.RED);
    this.movementsLabel = ((TextView)findViewById(R.id.movements));
    this.movementText = ((TextView)findViewById(R.id.movement));
    this.pickRadio = ((RadioButton)findViewById(R.id.pick));
    this.sendRadio = ((RadioButton)findViewById(R.id.send));
    this.confirmButton = ((Button)findViewById(R.id.Button_OK));
    this.cancelButton = ((Button)findViewById(R.id.Button_cancel));
    this.pickRadio.requestFocus();
    RadioClickListener radioClickListener = new RadioClickListener(this);
    this.pickRadio.setOnClickListener(radioClickListener);
    this.sendRadio.setOnClickListener(radioClickListener);
    // Initial title and start time follow pickup mode; buildStartTime reads pickRadio, so the
    // radios must be found before this call.
    this.titleEdit.setText(this.flightInfo.getDepartureAirport() + "次航班接机");
    this.startTimeText.setText(buildStartTime());

    // Reminder = start time minus the offsets in the hour and minute fields as laid out initially;
    // updateRemindText below may replace this text with the past-time warning or hide it.
    String remindTime = formatDateTime(calcRemindDate(this.startTimeText.getText().toString(), this.hoursEdit.getText().toString(), this.minutesEdit.getText().toString()));
    this.remindText.setText("提醒时间:" + remindTime);
    // Watchers are attached after the first calculation; from here on every edit in either field
    // recomputes the reminder.
    this.hoursEdit.addTextChangedListener(this.timeWatcher);
    this.minutesEdit.addTextChangedListener(this.timeWatcher);
    this.hoursEdit.setSelection(this.hoursEdit.getText().length());
    this.minutesEdit.setSelection(this.minutesEdit.getText().length());
    this.titleEdit.setSelection(this.titleEdit.getText().length());
    updateRemindText(remindTime);
    this.confirmButton.setOnClickListener(new ConfirmClickListener2(this));
    this.cancelButton.setOnClickListener(new CancelClickListener2(this));
  }

  /**
   * Subtracts an hour and minute offset from a start time in dateFormat's pattern. Blank offsets
   * count as 0; a non-numeric offset makes Integer.parseInt throw NumberFormatException, and a
   * start time that does not parse leaves date null, so date.getTime throws NullPointerException.
   */
  public final Date calcRemindDate(String startTime, String hours, String minutes)
  {
    Date date=null;
	long millis;
    if (hours.trim().equals(""))
        hours = "0";
    if (minutes.trim().equals(""))
        minutes = "0";
    try
    {
        date = this.dateFormat.parse(startTime);
    }
    catch (ParseException ignored)
    {
    }
    // Example: offsets "1" and "30" give 1 * 3600000 + 30 * 60000 = 5400000 ms, so a 14:00 start
    // yields a 12:30 reminder; the long literals keep the products in long arithmetic.
    millis = date.getTime() - (Integer.parseInt(hours) * 3600000L + Integer.parseInt(minutes) * 60000L);
    return new Date(millis);
  }

  /**
   * Passes the current offsets, note text, start time and the flight's departure airport value to
   * a ResultAlertDialog and shows it; ConfirmClickListener2 calls this only after a successful
   * insert.
   */
  public final void showConfirm()
  {
    String hours = this.hoursEdit.getText().toString();
    String minutes = this.minutesEdit.getText().toString();
    String departureAirport = this.flightInfo.getDepartureAirport();
    String startTime = this.startTimeText.getText().toString();
    String note = this.noteText.getText().toString();
    new ResultAlertDialog(this.context, hours, minutes, note, startTime, departureAirport).show();
  }
  
  /**
   * Shows the reminder time in red in noteText, then parses it back: a time before now shows the
   * warning in remindText and disables the confirm button with its greyed background; otherwise
   * remindText is hidden and the button re-enabled.
   */
  public final void updateRemindText(String remindTime)
  {
    this.noteText.setText(Html.fromHtml("提醒时间:<font color=\"#ff0000\">" + remindTime + "</font>"));
    try
    {
      if (this.dateFormat.parse(remindTime).getTime() < new Date().getTime())
      {
        this.remindText.setVisibility(View.VISIBLE);
        this.remindText.setText(this.context.getString(R.string.RemindWarning));
        this.confirmButton.setEnabled(false);
        this.confirmButton.setBackgroundResource(R.drawable.chaxun_hui);
        this.remindText.setTextColor(Color.RED);
      }
      else
      {
        this.remindText.setVisibility(View.GONE);
        this.confirmButton.setEnabled(true);
        this.confirmButton.setBackgroundResource(R.drawable.mybutton);
      }
    }
    catch (ParseException e)
    {
      // If the time does not parse, noteText has already changed but the warning visibility and
      // button state stay as they were.
      e.printStackTrace();
    }
  }

  public final boolean insertCalendarEvent(int sdkVersion)
  {
	// SDK levels above ECLAIR_MR1 (7) use the com.android.calendar authority; older ones use the
	// calendar authority.
	if (sdkVersion > Build.VERSION_CODES.ECLAIR_MR1)
        this.calendarUri = "content://com.android.calendar/"; 
    else
        this.calendarUri = "content://calendar/";
    boolean inserted=false;
    Cursor calendarsCursor=null;
    int calId = 0;
    try
    {
        calendarsCursor = this.context.getContentResolver().query(Uri.parse(this.calendarUri + "calendars"), null, null, null, null);
        ContentValues eventValues = new ContentValues();
        int titleIndex = calendarsCursor.getColumnIndex("name");
        int idIndex = calendarsCursor.getColumnIndex("_id");
        // Every row is visited and calId is overwritten each time, so the event goes into the
        // calendar with the last row's _id; the name value is read and discarded.
        if (calendarsCursor.moveToFirst())
          {
            do
            {
              calendarsCursor.getString(titleIndex);
              calId = calendarsCursor.getInt(idIndex);
            }
            while (calendarsCursor.moveToNext());
          }
        else
          {
            // No calendar rows: an alert explains the error, with a different message for one
            // distribution channel, and the method returns false without inserting anything.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setMessage(this.context.getString(R.string.detail_c_error));
            if (PhoneUtils.getChannel().equals("BIleshiTV"))
            	builder.setMessage(this.context.getString(R.string.detail_c_error1));
            builder.setPositiveButton("确定", new OkClickListener2(this));
            builder.show();
            calendarsCursor.close();
            return false;
        }
        calendarsCursor.close();
        calendarsCursor = null;
        // dtend is the start time itself (zero offset) and dtstart is the reminder time, so the
        // event runs from the reminder up to the flight time; e.g. a 2-hour offset makes a 2-hour
        // event.
        Date endDate=calcRemindDate(this.startTimeText.getText().toString(),"0","0");
        Date startDate=calcRemindDate(this.startTimeText.getText().toString(), this.hoursEdit.getText().toString(), this.minutesEdit.getText().toString());
        long dtstart=startDate.getTime();
        long dtend=endDate.getTime();
        eventValues.put("calendar_id", Integer.valueOf(calId));
        eventValues.put("title", this.titleEdit.getText().toString());
        //是接机
        if (this.pickRadio.isChecked())
            eventValues.put("eventLocation", this.flightInfo.getAircraftType());
        else//是送机
            eventValues.put("eventLocation", this.flightInfo.getArrivalAirport());
        // Description lines come from FlightDetail getters; the three blocks below are appended
        // only when getDepartureTime, getCabin and getRemarks respectively return non-empty text.
        String description = "";
        description = description + this.flightInfo.getDepartureAirport() + "次航班\n";
        description = description + "起飞机场：" + this.flightInfo.getArrivalAirport() + "\n";
        description = description + "降落机场：" + this.flightInfo.getAircraftType() + "\n";
        description = description + "预计起飞：" + this.flightInfo.getGate() + " 降落：" + this.flightInfo.getStatus() + "\n";
        description = description + "实际起飞：" + this.flightInfo.getBaggageAllowance() + " 降落：" + this.flightInfo.getDuration() + "\n";
        if (!this.flightInfo.getDepartureTime().equals(""))
        {
          description = description + "航空公司： " + this.flightInfo.getDepartureTime() + "\n";
          description = description + "咨询电话： " + this.flightInfo.getEquipment() + "\n";
        }
        if (!this.flightInfo.getCabin().equals(""))
        {
          description = description + "起飞机场 ： " + this.flightInfo.getArrivalAirport() + "\n";
          description = description + "咨询电话： " + this.flightInfo.getCabin() + "\n";
        }
        if (!this.flightInfo.getRemarks().equals(""))
        {
          description = description + "降落机场：  " + this.flightInfo.getAircraftType() + "\n";
          description = description + "咨询电话： " + this.flightInfo.getFleet() + "\n";
        }
        eventValues.put("description", description);
        eventValues.put("dtstart", Long.valueOf(dtstart));
        eventValues.put("dtend", Long.valueOf(dtend));
        eventValues.put("allDay", Integer.valueOf(0));
        eventValues.put("hasAlarm", Integer.valueOf(1));
        eventValues.put("eventTimezone", TimeZone.getDefault().getID());
    	Cursor eventsCursor = null;
        // The event id is read back by querying the events table and taking the _id of the last
        // row the query returns; it stays 0 if no row comes back.
        this.context.getContentResolver().insert(Uri.parse(this.calendarUri + "events"), eventValues);
        eventsCursor = this.context.getContentResolver().query(Uri.parse(this.calendarUri + "events"), new String[] { "_id" }, null, null, null);
        int eventId=0;
        if (eventsCursor.moveToLast())
            eventId = eventsCursor.getInt(0);
        eventsCursor.close();
        eventsCursor = null;
        ContentValues values = new ContentValues();
        Cursor remindersCursor=this.context.getContentResolver().query(Uri.parse(this.calendarUri + "reminders"), new String[] { "_id" }, null, null, null);
        // Both branches add a 10-minute reminder with method 1 for eventId; only when the
        // reminders table is empty is _id set explicitly to 1, otherwise the provider assigns it.
        if (remindersCursor.getCount() == 0)
        {
          values.put("_id", Integer.valueOf(1));
          values.put("event_id", Integer.valueOf(eventId));
          values.put("minutes", Integer.valueOf(10));
          values.put("method", Integer.valueOf(1));
          this.context.getContentResolver().insert(Uri.parse(this.calendarUri + "reminders"), values);
        }
        else
        {
          values.put("event_id", Integer.valueOf(eventId));
          values.put("minutes", Integer.valueOf(10));
          values.put("method", Integer.valueOf(1));
          this.context.getContentResolver().insert(Uri.parse(this.calendarUri + "reminders"), values);
        }
        remindersCursor.close();
        remindersCursor = null;
        inserted = true;
      }
    catch (Exception e)
    {
    }
    
    // Any exception on the way, including a query returning a null cursor, is swallowed and leaves
    // inserted false; only reaching the end of the try sets it true.
    return inserted;
  }

  /**
   * Builds the start time as a formatted date plus a clock time. Pickup mode uses the arrival
   * time, moved to tomorrow when the departure hour is greater than the arrival hour; drop-off
   * mode uses the departure time with today's date.
   */
  public final String buildStartTime()
  {
    String result;
    Date date=new Date();
    //接机
    if (this.pickRadio.isChecked())
    {
        //起飞时刻晚于降落时刻时，降落日期取次日
        if (Integer.parseInt(this.departTime.split(":")[0]) > Integer.parseInt(this.arriveTime.split(":")[0]))
        {
          // Example: departure "23:10" and arrival "01:35" compare 23 > 1, so tomorrow is used;
          // equal hours such as "10:05" and "10:50" stay on today because minutes are not
          // compared.
          Calendar calendar = Calendar.getInstance();
          calendar.add(Calendar.DAY_OF_MONTH, 1);
          date = calendar.getTime();
        }
        result = new SimpleDateFormat("yyyy年MM月dd日").format(date) + " " + this.arriveTime;
    }
    //送机
    else
    {
        result = new SimpleDateFormat("yyyy年MM月dd日").format(date) + " " + this.departTime;
    }
    return result;
  }
}
