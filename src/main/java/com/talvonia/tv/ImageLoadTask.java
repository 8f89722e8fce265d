/*
 * Downloads one image off the UI thread for a ResultList row. doInBackground reads the URL from
 * the ImageView's tag, fetches and decodes the image, and stores the bitmap in ParamStore.extras
 * under that URL. onPostExecute then puts it on the same view on the UI thread. Each instance
 * handles one view in one execution.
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

public final class ImageLoadTask extends AsyncTask {
	private ImageView imageView;
	final ResultList resultList;

	public ImageLoadTask(ResultList resultlist) {
		resultList = resultlist;
	}

	private Bitmap loadImage(ImageView aimageview[]) {
		Bitmap bitmap;
		bitmap = null;
		// Only the first view is used; a view without a tag gives null and makes no network
		// access.
		ImageView imageview = aimageview[0];
		if (imageview.getTag() != null) {
			try {
				String s = (String) imageview.getTag();
				URL url1 = new URL(s);
				HttpURLConnection httpurlconnection;
				ConnectivityManager connectivitymanager = (ConnectivityManager) resultList.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
				String s1 = null;
				int port = 0;
				boolean flag = false;
				// With no active network or on Wi-Fi the connection is direct; on other networks
				// the system default proxy is used only when its host is non-empty and its port is
				// non-zero.
				if (networkinfo != null)
					if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
						Proxy.getHost(resultList);
						Proxy.getPort(resultList);
						s1 = null;
						port = 0;
						flag = false;
					} else {
						s1 = Proxy.getDefaultHost();
						port = Proxy.getDefaultPort();
						if (!TextUtils.isEmpty(s1) && port != 0)
							flag = true;
						else
							flag = false;
					}
				if (flag)
					httpurlconnection = (HttpURLConnection) url1.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(s1, port)));
				else
					httpurlconnection = (HttpURLConnection) url1.openConnection();
				httpurlconnection.setDoInput(true);
				httpurlconnection.connect();
				InputStream inputstream = httpurlconnection.getInputStream();
				bitmap = BitmapFactory.decodeStream(inputstream);
				ParamStore.extras.put(s, bitmap);
				inputstream.close();
			} catch (Exception exception) {
				// Any failure gives null, so the view keeps its old image; a null exception
				// message is logged as "null".
				Log.v("img", String.valueOf(exception.getMessage()));
				return null;
			}
		}

		// Kept for onPostExecute; a failed load returns before this line, and onPostExecute
		// ignores null results.
		imageView = imageview;
		return bitmap;
	}

	protected final Object doInBackground(Object aobj[]) {
		return loadImage((ImageView[]) aobj);
	}

	protected final void onPostExecute(Object obj) {
		Bitmap bitmap = (Bitmap) obj;

		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			imageView = null;
		}
	}
}
