/*
 * Follows the same steps as ProgressRequestThread, but shows no dialog and checks no result: it
 * always sends request type 16, preceded by the pid-28 request and uid substitution when the URL
 * holds uid=0. Exceptions are printed and dropped.
 */
package com.talvonia.net;

import android.content.Context;

import java.util.HashMap;

final class RequestThread extends Thread
{
  private final String url;
  private final Context context;
  private final ResponseCallback listener;
  private final int requestType;

  RequestThread(String url, Context context, ResponseCallback listener)
	{
	  this.url=url;
	  this.context=context;
	  this.listener=listener;
	  this.requestType=16;
	}

  public final void run()
	{
	  try
	  {
		String url = this.url;
		// indexOf > 0 means a uid=0 at the very start of the string is not replaced.
		if (url.indexOf("uid=0") > 0) {
		  RequestManager.currentRequest=new ServerRequest(UrlBuilder.buildUrl(28, new HashMap()), this.context);
		  RequestManager.currentRequest.request(28, this.listener);
		  url = url.replace("uid=0", "uid=" + this.context.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("uid", "0"));
		}
		RequestManager.currentRequest=new ServerRequest(url, this.context);
		RequestManager.currentRequest.request(this.requestType, this.listener);
	  }
	  catch (Exception e)
	  {
		e.printStackTrace();
	  }
	}
}
