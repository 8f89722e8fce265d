/*
 * Downloads one image in the background and shows it in an ImageView. The view's tag holds the
 * URL, doInBackground fetches and decodes it, and onPostExecute sets the bitmap on the UI thread.
 * The bitmap is also stored in ParamStore.extras under its URL so other code can reuse it. The
 * targetView field carries the view from the worker step to the UI step.
 */
package com.talvonia.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.talvonia.analytics.ParamStore;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public final class LoadImageTask extends AsyncTask {
	/**
	 * Set by loadBitmap on the worker thread and read by onPostExecute, which clears it once the
	 * bitmap is shown.
	 */
	private ImageView targetView;
	final PracticalTools tools;

	public LoadImageTask(PracticalTools tools) {
		this.tools = tools;
	}

	private Bitmap loadBitmap(ImageView... viewArray) {
		Bitmap bitmap = null;

		ImageView view = viewArray[0];
		if (view.getTag() != null) {
			try {
				String url = (String) view.getTag();
				HttpURLConnection conn = null;
				InputStream is = null;
				URL urlObj = new URL(url);
				int port = 0;
				String host = null;
				boolean isProxyOnNeed = false;
				ConnectivityManager cm = (ConnectivityManager) tools
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				if (networkInfo != null) {
					if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						host = Proxy.getHost(tools);
						port = Proxy.getPort(tools);
					} else {
						// mobile network: go through the carrier's default proxy when one is set
						host = Proxy.getDefaultHost();
						port = Proxy.getDefaultPort();
						isProxyOnNeed = !TextUtils.isEmpty(host) && port != 0;
					}
				}
				// Only the mobile branch can turn the proxy on; on Wi-Fi the host and port are
				// read but the connection is opened directly.
				if (isProxyOnNeed) {
					java.net.Proxy p = new java.net.Proxy(java.net.Proxy.Type.HTTP,
							new InetSocketAddress(host, port));
					conn = (HttpURLConnection) urlObj.openConnection(p);
				} else
					conn = (HttpURLConnection) urlObj.openConnection();
				conn.setDoInput(true);
				conn.connect();
				is = conn.getInputStream();
				Bitmap bm = BitmapFactory.decodeStream(is);
				ParamStore.extras.put(url, bm);
				is.close();
				bitmap = bm;
			} catch (Exception e) {
				// On any failure the error is logged and null is returned before targetView is
				// set, so onPostExecute leaves the view untouched.
				Log.v("img", String.valueOf(e.getMessage()));
				return bitmap;
			}
		}
		targetView = view;
		return bitmap;

	}

	protected final Object doInBackground(Object[] viewArray) {
		return loadBitmap((ImageView[]) viewArray);
	}

	protected final void onPostExecute(Object bitmap) {
		Bitmap bm = (Bitmap) bitmap;

		if (bm != null) {
			targetView.setImageBitmap(bm);
			targetView = null;
		}

	}

}
