/*
 * A dialog that turns a booking into a calendar reminder. onCreate builds the flight start text
 * from flightDate and the booking, then the hour and minute fields feed findDate, which subtracts
 * the lead time, and updateRemindText shows the result and enables OK only while it is still in
 * the future. OK leads to addCalendarEvent, which writes an event from the reminder time to the
 * flight time plus one reminder row through the calendar content provider, and on success to
 * showConfirmDialog. The listener classes hold this dialog and read its package-private views, so
 * those views exist only once onCreate has run.
 */
package com.talvonia.tv;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvonia.analytics.PhoneUtils;
import com.talvonia.model.Booking;
import com.talvonia.model.FlightSegment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

@SuppressLint("SimpleDateFormat")
public final class CalendarReminderDialog extends Dialog{
	//在Layout中的文本框,编辑文本,按钮.
	private EditText titleEdit;
	/**
	 * These fields, startTimeView and remindView are package-private because DialogTextWatcher
	 * reads them directly on each edit; the two edit texts are parsed as whole numbers of hours
	 * and minutes.
	 */
	EditText hoursEdit,//提前X小时
					 minutesEdit;//提前X分钟
	/**
	 * startTimeView holds the flight time as yyyy年MM月dd日 HH:mm text, the only form that
	 * dateFormat, and so findDate, can parse.
	 */
	TextView startTimeView,remindView;//航班日期,提醒时间
	private TextView ticketInfoView;//提醒时间
	Button okButton,cancelButton;

	//界面文本监听
	private TextWatcher textWatcher = new DialogTextWatcher(CalendarReminderDialog.this);
	//日历内容URI前缀
	private String calendarUri = "";
	//格式化时间
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	Context context;
	private Booking flight;
	private String flightDate;

	/**
	 * Only stores its arguments; the views are looked up in onCreate, so methods that read them
	 * need the dialog to have been created first.
	 */
	public CalendarReminderDialog(Booking flight, Context context, String flightDate){
		super(context,R.style.MyOpaqueActivity);
		this.context = context;
		this.flight = flight;
		this.flightDate = flightDate;
	}

	//格式化日期
	public static String getDate(Date date)
	{
		// Static so DialogTextWatcher can call it through the class; it formats with its own
		// formatter, not the dialog's dateFormat.
		return date == null ? "" : (new SimpleDateFormat("yyyy年MM月dd日 HH:mm")).format(date);
	}

	//从航班时间减去提前的小时和分钟,算出提醒时间
	public final Date findDate(String strDate, String hours, String minutes)
	{
		// A flight time that does not parse gives no date, which getDate shows as empty.
		Date date = null;
		try
		{
			date = dateFormat.parse(strDate);
		}
		catch(ParseException parseexception) { return null; }
		// Blank fields count as zero: with "2" and "30", 2*3600000 + 30*60000 = 9000000 ms, 2.5
		// hours before the flight.
		if(hours.trim().equals(""))
			hours = "0";
		if(minutes.trim().equals(""))
			minutes = "0";
		
		// Only the flight-time parse is caught, so hour or minute text that is not a whole number
		// makes Integer.parseInt throw NumberFormatException to the caller; the long constants
		// keep the sum in long arithmetic.
		long time = date.getTime() - (Integer.parseInt(hours) * 3600000L + Integer.parseInt(minutes) * 60000L);
		return new Date(time);
	}

	//添加日历事件 系统版本大于7时使用com.android.calendar的URI,否则使用calendar的URI
	@SuppressWarnings("all")
	public final boolean addCalendarEvent(int sdkVersion)
	{
		Cursor cur = null;
		if(sdkVersion > 7)
		{
			this.calendarUri = "content://com.android.calendar/";
		}else
		{
			this.calendarUri = "content://calendar/";
		}
		// Any exception in this block, such as a null cursor, a flight time findDate cannot parse
		// or a booking with too few entries for indexes 2 to 6, is swallowed and gives false with
		// no message.
		try{
			//查询日历账号 并且判断是否存在日历账号
			cur = context.getContentResolver().query(Uri.parse((new StringBuilder(String.valueOf(calendarUri))).append("calendars").toString()), null, null, null, null);
			ContentValues contentValues = new ContentValues();
			int i = cur.getColumnIndex("name");
			int j = cur.getColumnIndex("_id");
			if(cur.moveToFirst())
			{
				String calName = "";
				int calId = 0;
				// The loop walks every calendar row and keeps the values of the last one, so the
				// event goes into the calendar listed last.
				do
				{
					calName = cur.getString(i);
					calId = cur.getInt(j);
				}while(cur.moveToNext());
				//关闭游标
				cur.close();
				//存在日历账号,则添加日程
				long timeEnd = findDate(startTimeView.getText().toString(),"0","0").getTime();
				// The event starts at the reminder time and ends at the flight time: an 08:30
				// flight with 2 hours and 0 minutes of lead gives an event from 06:30 to 08:30.
				long timeStart = findDate(startTimeView.getText().toString(),hoursEdit.getText().toString(),minutesEdit.getText().toString()).getTime();
				//组装数据
				contentValues.put("calendar_id", calId);//Uri中是对应用户的日历id
				contentValues.put("title", titleEdit.getText().toString());//提醒事件的标题
				// With an empty agency code the location is the text after the first space of
				// element 2's arrivalAirport, whose part before that space onCreate uses as the
				// flight time; otherwise the agency code itself is the location.
				if(flight.getAgencyCode().equals(""))
				{
					String str = ((FlightSegment)flight.getPassengers().elementAt(2)).arrivalAirport;
					contentValues.put("eventLocation", str.substring(str.indexOf(" ") + 1));//事件地点
				}else
				{
					contentValues.put("eventLocation", flight.getAgencyCode());//事件地点
				}
				contentValues.put("description", addCalInfo());	//事件描述,包含航班信息
				contentValues.put("dtstart", timeStart);		//提醒事件开始
				contentValues.put("dtend", timeEnd);			//提醒事件结束
				contentValues.put("allDay", 0);					//表示事件是否为整天事件 不是为0(false)
				contentValues.put("hasAlarm", 1);			//表示事件是否有提醒 1为true
				//获得ContentResolver 用ContentValues 插入数据
				context.getContentResolver().insert(Uri.parse((new StringBuilder(String.valueOf(calendarUri))).append("events").toString()), contentValues);
				//查询日历event表的数据，返回一个游标，查询刚刚插入的日历
				cur = context.getContentResolver().query(Uri.parse((new StringBuilder(String.valueOf(calendarUri))).append("events").toString()), new String[]{ "_id" }, null, null, "_id");
				// eventid becomes the largest event _id, read from the last row of the query
				// ordered by _id, and stays 0 if the table has no rows.
				int eventid = 0;
				if(cur.moveToLast()){
					eventid = cur.getInt(0);
				}
				cur.close();
				cur = context.getContentResolver().query(Uri.parse((new StringBuilder(String.valueOf(this.calendarUri))).append("reminders").toString()), new String[]{ "_id" }, null, null, null);
				// When the reminders table is empty the first row is given _id 1 explicitly,
				// otherwise the provider assigns the id; both branches link a reminder to eventid
				// with minutes set to 10.
				if(cur.getCount() == 0)
				{
					contentValues = new ContentValues();
					contentValues.put("_id", 1);
					contentValues.put("event_id", eventid);
					contentValues.put("minutes", 10); //minutes 是Uri的字段 method是提醒的方式
					contentValues.put("method", 1);
					context.getContentResolver().insert(Uri.parse((new StringBuilder(String.valueOf(this.calendarUri))).append("reminders").toString()), contentValues);
				} else
				{
					contentValues = new ContentValues();
					contentValues.put("event_id", eventid);
					contentValues.put("minutes", 10);
					contentValues.put("method", 1);
					context.getContentResolver().insert(Uri.parse((new StringBuilder(String.valueOf(this.calendarUri))).append("reminders").toString()), contentValues);
				}
				cur.close();
				return true;
			}else
			{
				// With no calendar rows an alert shows the error, with a different message for one
				// channel value from PhoneUtils.getChannel, and the method returns false.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				//设置消息
				builder.setMessage(context.getString(R.string.detail_c_error));
				if(PhoneUtils.getChannel().equals("BIleshiTV"))
				{
					//特定渠道时使用另一提示
					builder.setMessage(context.getString(R.string.detail_c_error1));
				}
				builder.setPositiveButton("确定", new EmptyDialogClickListener(this));
				builder.show();
			}
			return false;
		}catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Builds the description from elements 2 through 6 of the booking's vector, one line each
	 * joining departureAirport and arrivalAirport with no separator; a vector with fewer than 7
	 * elements throws, which addCalendarEvent catches before anything is inserted.
	 */
	private String addCalInfo()
	{
		String s = "";
		Vector vector = flight.getPassengers();
		for(int i = 2; i < 7; i++)
			s =(new StringBuilder()).append(s).append(((FlightSegment)vector.elementAt(i)).departureAirport).append(((FlightSegment)vector.elementAt(i)).arrivalAirport).append("\n").toString();

		return s;
	}

	//显示确认信息
	public final void showConfirmDialog()
	{
		// OkClickListener calls this after a successful insert; it hands the lead time, the
		// reminder line, the flight time text and the booking reference to ResultAlertDialog.
		String hours = hoursEdit.getText().toString();//提前X小时
		String minutes = minutesEdit.getText().toString();//提前X分钟
		String eventName = flight.getBookingReference();
		String startTimeStr = startTimeView.getText().toString();//开始时间
		String startTimeDayStr = ticketInfoView.getText().toString();//提醒时间
		ResultAlertDialog resultAlertDialog = new ResultAlertDialog(context,hours,minutes,startTimeDayStr,startTimeStr, eventName);
		resultAlertDialog.show();
	}

	//更新提醒文本
	public final void updateRemindText(String dateStr)
	{
		// The red reminder text is set before parsing, so an empty dateStr from a failed findDate
		// still shows an empty value; parsing it then throws, and the OK button keeps its previous
		// state.
		ticketInfoView.setText(Html.fromHtml((new StringBuilder("提醒时间:<font color=\"#ff0000\">")).append(dateStr).append("</font>").toString()));
		try
		{
			Date date = dateFormat.parse(dateStr);
			// A reminder time already past shows the warning and disables OK with the grey
			// background; otherwise the warning is hidden and the normal background restored.
			if(date.getTime() < ((new Date()).getTime()))
			{
				remindView.setVisibility(View.VISIBLE);
				remindView.setText(context.getString(R.string.RemindWarning));
				okButton.setEnabled(false);
				okButton.setBackgroundResource(R.drawable.chaxun_hui);
				remindView.setTextColor(Color.rgb(255, 0, 0));
			} else
			{
				remindView.setVisibility(View.GONE);
				okButton.setEnabled(true);
				okButton.setBackgroundResource(R.drawable.mybutton);
			}
		}
		catch(ParseException parseexception)
		{
			parseexception.printStackTrace();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alertdalogview);

		titleEdit = (EditText)findViewById(R.id.title);
		hoursEdit = (EditText)findViewById(R.id.startime1);
		minutesEdit = (EditText)findViewById(R.id.startime2);
		startTimeView= (TextView)findViewById(R.id.startime);
		remindView = (TextView)findViewById(R.id.showtime);
		ticketInfoView= (TextView)findViewById(R.id.tixi);

		okButton = (Button)findViewById(R.id.Button_OK);
		cancelButton = (Button)findViewById(R.id.Button_cancel);
		titleEdit.requestFocus();
		// The title uses only the first space-separated word of the booking reference.
		titleEdit.setText("乘坐" + flight.getBookingReference().split(" ")[0] + "次班机");
		String str = ((FlightSegment)flight.getPassengers().elementAt(2)).arrivalAirport;
		// Characters 0 to 3, 4 to 5 and 6 to 7 of flightDate give year, month and day, so it must
		// be at least 8 long; the text before the first space of arrivalAirport is appended as the
		// time.
		String month = flightDate.substring(4,6);
		String day = flightDate.substring(6,8);
		String year = flightDate.substring(0,4);
		startTimeView.setText((new StringBuilder(String.valueOf((new StringBuilder(String.valueOf(year))).append("年").append(month).append("月").append(day).append("日").toString()))).append(" ").append(str.substring(0, str.indexOf(" "))).toString());
		remindView.setTextColor(Color.rgb(255, 0, 0));
		// Blank lead-time fields count as zero, so the first reminder shown can equal the flight
		// time itself.
		String dateStr = getDate(findDate(startTimeView.getText().toString(), hoursEdit.getText().toString(), minutesEdit.getText().toString()));
		remindView.setText((new StringBuilder("提醒时间  ")).append(dateStr).toString());

		// The watchers are attached only after the start text is set, and each field's cursor is
		// placed at the end of its text.
		hoursEdit.addTextChangedListener(textWatcher);
		minutesEdit.addTextChangedListener(textWatcher);
		hoursEdit.setSelection(hoursEdit.getText().length());
		minutesEdit.setSelection(minutesEdit.getText().length());
		titleEdit.setSelection(titleEdit.getText().length());
		updateRemindText(dateStr);
		okButton.setEnabled(true);
		okButton.setOnClickListener(new OkClickListener(CalendarReminderDialog.this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

}
