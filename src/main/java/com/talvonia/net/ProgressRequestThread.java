/*
 * Runs one server request on a background thread while a progress dialog shows, then dismisses the
 * dialog and calls RequestManager.ensureConnected. A URL containing uid=0 first causes a pid-28
 * request, after which uid=0 is replaced by the uid saved in the setting preferences. Each
 * ServerRequest is stored in the shared RequestManager.currentRequest before it runs.
 */
package com.talvonia.net;

import android.app.ProgressDialog;
import android.content.Context;

import com.talvonia.tv.R;

import java.util.HashMap;

final class ProgressRequestThread extends Thread
{
  private final ProgressDialog dialog;
  private final String url;
  private final Context context;
  private final ResponseCallback listener;
  private final int requestType;

  ProgressRequestThread(ProgressDialog progressDialog, String url, Context context, ResponseCallback listener, int requestType)
	{
	  this.dialog=progressDialog;
	  this.url=url;
	  this.context=context;
	  this.listener=listener;
	  this.requestType=requestType;
	}

  public final void run()
	{
	  ProgressDialog progressDialog=this.dialog;
	  try
	  {
		String url = this.url;
		boolean cancelled = false;
		if (url.indexOf("uid=0") > 0) {
		  RequestManager.currentRequest=new ServerRequest(UrlBuilder.buildUrl(28, new HashMap()), this.context);
		  RequestManager.currentRequest.request(28, this.listener);
		  // a cancel during this pre-request also cancels the request itself
		  cancelled = !RequestManager.currentRequest.isActive();
		  url = url.replace("uid=0", "uid=" + this.context.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("uid", "0"));
		}
		RequestManager.currentRequest=new ServerRequest(url,context);
		int result = cancelled ? -200 : RequestManager.currentRequest.request(this.requestType, this.listener);
		// -200 marks a cancel; any result other than 200, -200 or -2 reports NetworkExceptional to
		// the listener.
		if ((result != -200) && (result != 200) && (result != -2)) {
		  listener.onError(this.context.getString(R.string.NetworkExceptional));
		}

	  }
	  catch (Exception e){
		e.printStackTrace();
	  }
	  // Reached after success, error or a caught exception alike, so the dialog is always
	  // dismissed.
	  progressDialog.dismiss();
	  RequestManager.ensureConnected(this.requestType, this.context, this.listener);
	}
}
