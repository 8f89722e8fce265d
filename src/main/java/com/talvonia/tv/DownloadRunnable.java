/*
 * Runs the first step of an APK download on a worker thread, filling shared fields of the
 * DownloadApk service: the URL, the connection and the total size. It opens a GET connection,
 * through an HTTP proxy when the service asks for one, and requires a 200 response and a positive
 * content length. A short body is read as text: if it holds "wml PUBLIC" the service's download
 * thread is started, otherwise failure is signalled. A larger body gets a file name and a file
 * prepared in the storage directory. Any exception posts message -1 to the service's handler.
 */
package com.talvonia.tv;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

final class DownloadRunnable implements Runnable {
	final DownloadApk apk;

	DownloadRunnable(DownloadApk downloadApk) {
		apk = downloadApk;
	}

	@Override
	public final void run() {
		try {
			apk.url = new URL(apk.apkUrl);
			if (!apk.storageDir.exists()) {
				apk.storageDir.mkdirs();
			}
			if (apk.useProxy) {
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
						apk.proxyHost, apk.proxyPort));
				apk.connection = ((HttpURLConnection) apk.url
						.openConnection(proxy));
			} else {
				apk.connection = ((HttpURLConnection) apk.url.openConnection());
			}
			apk.connection.setConnectTimeout(5000);
			apk.connection.setRequestMethod("GET");
			apk.connection.setRequestProperty("Accept", "*/*");
			apk.connection.setRequestProperty("Accept-Language", "zh-CN");
			apk.connection.setRequestProperty("Referer", apk.apkUrl);
			apk.connection.setRequestProperty("Charset", "UTF-8");
			apk.connection.setRequestProperty("Connection", "Keep-Alive");
			int state = apk.connection.getResponseCode();
			if (state != HttpURLConnection.HTTP_OK) {
				throw new RuntimeException("server no response ");
			}
			apk.totalSize = apk.connection.getContentLength();
			if (apk.totalSize <= 0) {
				throw new RuntimeException("Unkown file size ");
			}
			// Bodies under 10000 bytes are treated as a text page rather than as the package
			// itself.
			if (apk.totalSize < 10000) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(apk.connection.getInputStream()));
				StringBuffer buffer = new StringBuffer();
				String line;
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
				// indexOf must be above 0, so a marker at the very first character falls to the
				// failure branch.
				if (buffer.indexOf("wml PUBLIC") > 0) {
					apk.startDownloadThread();
					apk.connection.disconnect();
					reader.close();
				} else {
					apk.connection.disconnect();
					reader.close();
					apk.handler.sendEmptyMessage(-1);
				}
			} else {
				apk.apkName = apk.getApkFileName(apk.connection);
				apk.apkFile = new File(apk.storageDir, apk.apkName);
				apk.prepareFile();
			}
			apk.connection.disconnect();
		} catch (Exception e) {
			apk.handler.sendEmptyMessage(-1);
			e.printStackTrace();
		}
	}
}
