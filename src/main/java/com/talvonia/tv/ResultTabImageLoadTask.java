/*
 * Downloads one image off the UI thread, using the URL held in the tag of the ImageView passed to
 * execute. It fetches the image with HttpURLConnection and stores the bitmap in ParamStore.extras
 * under that URL. onPostExecute then sets it on the view. On a non-Wi-Fi network it uses the
 * system default HTTP proxy when one is set; otherwise it connects directly.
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
import java.net.SocketAddress;
import java.net.URL;

public final class ResultTabImageLoadTask extends AsyncTask<Object, Object, Object> {

	final ResultTab tab;

	/**
	 * Written on the background thread and read in onPostExecute, so each task instance serves one
	 * view.
	 */
	private ImageView imageView;

	public ResultTabImageLoadTask(ResultTab tab) {
		this.tab = tab;
	}

	@Override
	protected final Object doInBackground(Object... data_array) {
		// The cast holds because callers pass an ImageView[], which varargs hands through as the
		// array itself.
		return loadImage((ImageView[]) data_array);
	}

	private Bitmap loadImage(ImageView... param) {
		Bitmap bitmap = null;
		ImageView img = param[0];
		imageView = img;
		// With no tag nothing is fetched and null is returned, so onPostExecute leaves the view as
		// it is.
		if (img.getTag() != null) {
			try {
				String src = (String) img.getTag();
				URL url = new URL(src);
				String proxyHost = null;
				int proxyPort = 0;
				ConnectivityManager conn = (ConnectivityManager) tab
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo network = conn.getActiveNetworkInfo();
				if (network != null) {
					if (network.getType() == ConnectivityManager.TYPE_WIFI) {
						// Wi-Fi connects directly; the proxy settings are read but not used
						Proxy.getHost(tab);
						Proxy.getPort(tab);
					} else {
						proxyHost = Proxy.getDefaultHost();
						proxyPort = Proxy.getDefaultPort();
					}
				}
				HttpURLConnection conn2 = null;
				// A proxy is used only when the host is non-empty and the port is nonzero; with no
				// active network both stay unset.
				if (!TextUtils.isEmpty(proxyHost) && proxyPort != 0) {
					SocketAddress sa = new InetSocketAddress(proxyHost,
							proxyPort);
					conn2 = (HttpURLConnection) url
							.openConnection(new java.net.Proxy(
									java.net.Proxy.Type.HTTP, sa));
				} else {
					conn2 = (HttpURLConnection) url.openConnection();
				}
				conn2.setDoInput(true);
				conn2.connect();
				InputStream is = conn2.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				ParamStore.extras.put(src, bitmap);
				is.close();
			} catch (Exception e) {
				Log.v("img", String.valueOf(e.getMessage()));
				return null;
			}
		}
		return bitmap;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			imageView = null;
		}
	}

}
