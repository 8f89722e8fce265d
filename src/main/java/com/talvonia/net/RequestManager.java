/*
 * Starts background requests and tracks the one in flight. Each start method first cancels
 * RequestManager.currentRequest and then launches a thread; FallbackRequestThread stores every
 * ServerRequest it creates back into that static field, so the dialog cancel listeners can stop
 * it. startRequest and startDualUrlRequest show a cancelable progress dialog whose text depends on
 * the request type and hand it to the thread, while startUrlRequest runs without a dialog.
 * ensureConnected chains a type-16 request when the stored connection flag is unset.
 */
package com.talvonia.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvonia.tv.R;

import java.util.HashMap;

/**
 * 请求管理类,封装执行url请求进程
 * 
 */
public final class RequestManager
{
	/**
	 * Shared between the UI thread and the request threads: cancel listeners read it, and request
	 * threads replace it.
	 */
	static ServerRequest currentRequest = null;
	private static Thread currentThread = null;

	/**
	 * 确认连接状态，若未连接则进行连接
	 */
	public static void ensureConnected(int requestType, Context context, ResponseCallback resCallback)
	{
		// Reads key "isconect" from "toolsstatus", defaulting to false, so an unset flag triggers
		// the follow-up request.
		SharedPreferences sharedPreferences = context.getSharedPreferences("toolsstatus", Context.MODE_PRIVATE);
		boolean isConnect = sharedPreferences.getBoolean("isconect", false);
		// Excluding type 16 keeps a type-16 request from scheduling another one.
		if (!isConnect && requestType != 16)
			startUrlRequest(UrlBuilder.buildUrl(16, new HashMap<Object, Object>()), resCallback, context);
	}
	@SuppressWarnings("deprecation")
	public static boolean startRequest(int requestType, String url, ResponseCallback callback,
			Context context)
	{
		// Cancelling only clears the old request's active flag; its thread returns -200 or skips
		// pending callbacks at its next check.
		if ((currentRequest != null))
			currentRequest.cancel();
		final ProgressDialog myDialog = new ProgressDialog(context, R.style.ThemeCustomDialog);
		myDialog.setCancelable(true);
		myDialog.show();
		final View myView = LayoutInflater.from(context).inflate(R.layout.self_h_progress, null);
		myDialog.setContentView(myView);
		TextView message = (TextView) myView.findViewById(R.id.message1);
		// Case 16 keeps the layout's own text, and unlisted types show the generic loading text.
		switch (requestType)
		{
		case 16:
			break;
		case 20:
			message.setText(context.getString(R.string.Ticketsearch));
			break;
		case 17:
			message.setText(context.getString(R.string.Ticketspecial));
			break;
		case 21:
			message.setText(context.getString(R.string.Ticketdetail));
			break;
		case 101:
		case 102:
			// For flight types, a "cf" found after the first character of the URL selects the
			// detail text; otherwise the search text is shown.
			if (url.indexOf("cf") > 0)
				message.setText(context.getString(R.string.Flightdetail));
			else
				message.setText(context.getString(R.string.Flightsearch));
			break;
		case 111:
			message.setText(context.getString(R.string.Hotelsearch));
			break;
		case 112:
			message.setText(context.getString(R.string.Hoteldetail));
			break;
		default:
			message.setText(context.getString(R.string.Loading));
		}
		// ProgressCancelListener cancels whatever request currentRequest holds at the moment the
		// user cancels.
		myDialog.setOnCancelListener(new ProgressCancelListener());
		// Type 802 hides the dialog at once but still runs the request; ServerRequest answers a
		// 200 for it with -200, without parsing.
		if (requestType == 802)
			myDialog.dismiss();
		currentThread = new ProgressRequestThread(myDialog, url, context, callback,
				requestType);
		currentThread.start();
		// Always true, so the return value carries no failure information.
		return true;
	}

	@SuppressWarnings("deprecation")
	public static boolean startDualUrlRequest(int requestType, String url, String secondUrl,
			ResponseCallback callback, Context context)
	{
		if ((currentRequest != null))
			currentRequest.cancel();
		final ProgressDialog myDialog = new ProgressDialog(context, R.style.ThemeCustomDialog);
		myDialog.setCancelable(true);
		myDialog.show();
		final View myView = LayoutInflater.from(context).inflate(R.layout.self_h_progress, null);
		myDialog.setContentView(myView);
		TextView message = (TextView) myView.findViewById(R.id.message1);
		switch (requestType)
		{
		case 20:
			message.setText(context.getString(R.string.Ticketsearch));
			break;
		default:
			message.setText(context.getString(R.string.Loading));
			break;
		}
		myDialog.setCancelable(true);
		// SimpleCancelListener also cancels the active currentRequest and dismisses the dialog.
		myDialog.setOnCancelListener(new SimpleCancelListener());
		// FallbackRequestThread dismisses this dialog after its requests and its ensureConnected
		// call.
		currentThread = new FallbackRequestThread(myDialog, url, secondUrl, context,
				callback, requestType);
		currentThread.start();
		return true;
	}

	public static boolean startParamRequest(int requestType, HashMap params,
			ResponseCallback callback, Context context)
	{
		// The URL is built from the same type and the parameter map, so the type selects both the
		// URL and the result handling.
		return startRequest(requestType, UrlBuilder.buildUrl(requestType, params), callback, context);
	}

	public static boolean startUrlRequest(String url, ResponseCallback callback,
			Context context)
	{
		if ((currentRequest != null))
			currentRequest.cancel();
		// No dialog here; this is the path ensureConnected takes from worker threads.
		currentThread = new RequestThread(url, context, callback);
		currentThread.start();
		return true;
	}

}
