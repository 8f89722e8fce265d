/*
 * Wraps one HTTP GET to a fixed URL. The constructor parses the URL, execute sends the request
 * with 30-second timeouts (using the system default proxy when not on Wi-Fi), and the other
 * methods read the stored response. execute must run before getStatusCode, isInvalidResponse or
 * getContent, and the response stays in a field until the next execute. Failures are only logged,
 * which leaves the response null or at its earlier value.
 */
package com.talvonia.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 包装的Http访问接口
 * 
 */
public final class HttpConnection
{
	private URI uri;
	private Context context;

	private HttpGet get;
	private String proxyHost = null;
	private int proxyPort = 0;
	private boolean useProxy = false;

	private HttpPost post;
	private HttpClient client;
	private HttpResponse response;
	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static int timeout = 30000;

	@SuppressWarnings("unused")
	public HttpConnection(String url, Context context)
	{
		this.context = context;
		post = new HttpPost();
		get = new HttpGet();
		// A malformed URL is only logged; the URIs are then never set, and the request has no
		// target.
		try
		{
			post.setURI(new URI(url));
			get.setURI(new URI(url));
			uri = new URI(url);
		}
		catch (URISyntaxException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Empty hook; ServerRequest.request calls it between execute and reading the status.
	 */
	public static void init()
	{}

	/**
	 * Empty hook; ServerRequest.request calls it in its finally block after every request.
	 */
	public static void cleanup()
	{}

	public final void execute()
	{
		HttpParams params = new BasicHttpParams();
		// 连接超时
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		// 读取数据超时
		HttpConnectionParams.setSoTimeout(params, timeout);
		// set the buffer size
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activenetwork = conn.getActiveNetworkInfo();
		// With no active network, neither branch runs, so useProxy keeps its value from any
		// earlier execute on this object.
		if (activenetwork != null)
			if (activenetwork.getType() == ConnectivityManager.TYPE_WIFI)
			{
				// On Wi-Fi the context's proxy is read, but useProxy stays false, so it is never
				// applied.
				proxyHost = Proxy.getHost(context);
				proxyPort = Proxy.getPort(context);
				useProxy = false;
			}
			else
			{
				proxyHost = Proxy.getDefaultHost();
				proxyPort = Proxy.getDefaultPort();
				// Only a non-empty host together with a non-zero port enables the proxy; for
				// example, a host set with port 0 sends the request directly.
				useProxy = (!TextUtils.isEmpty(proxyHost)) && (proxyPort != 0);
			}
		if (useProxy)
			params.setParameter("http.route.default-proxy", new HttpHost(proxyHost, proxyPort, "http"));
		client = new DefaultHttpClient(params);
		try
		{
			// Only the GET is sent; on an exception, response keeps its earlier value, which is
			// null on first use.
			response = client.execute(get);
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public final int getStatusCode()
	{
		if (response != null)
		{
			return response.getStatusLine().getStatusCode();
		}
		// -1 tells ServerRequest that no response arrived.
		return -1;
	}

	/**
	 * True when there is no response, or when the reply carries at least one header of the name
	 * checked here.
	 */
	public final boolean isInvalidResponse()
	{
		if (response == null)
			return true;
		else if (response.getHeaders("SOHU_TYPE").length > 0)
			return true;
		return false;
	}

	/**
	 * Requires a response from execute; state or I/O errors while opening the body are logged and
	 * give null.
	 */
	public final InputStream getContent()
	{
		InputStream IStream = null;
		try
		{
			IStream = response.getEntity().getContent();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		return IStream;
	}

}
