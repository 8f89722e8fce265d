/*
 * Downloads the package body into the service's file on a background thread, resuming from the
 * service's downloaded count. It opens its own GET connection to the URL already stored on the
 * service, using the proxy when enabled. It asks for a byte range from downloadedSize to
 * totalSize, seeks the file to the same offset, and writes each read there while adding it to the
 * shared count. The progress timer starts once the first chunk is written. When a download runs,
 * the service is stopped in the finally block whatever the outcome, and errors also post -1 to its
 * handler.
 */
package com.talvonia.tv;

import android.content.Intent;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;

final class FileDownloadThread extends Thread {
	final DownloadApk apk;

	FileDownloadThread(DownloadApk downloadApk) {
		apk = downloadApk;
	}

	@Override
	public final void run() {
		// When the service reports the download complete nothing runs, and the stop of the service
		// is skipped too.
		if (!apk.isDownloadComplete()) {
			try {
				HttpURLConnection connection = null;
				if (apk.useProxy) {
					Proxy proxy = new Proxy(Proxy.Type.HTTP,
							new InetSocketAddress(apk.proxyHost, apk.proxyPort));
					connection = ((HttpURLConnection) apk.url
							.openConnection(proxy));
				} else {
					connection = ((HttpURLConnection) apk.url.openConnection());
				}
				connection.setConnectTimeout(5000);
				connection.setRequestMethod("GET");
				connection
						.setRequestProperty(
								"Accept",
								"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml,"
										+ " application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application,"
										+ " application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
				connection.setRequestProperty("Accept-Language", "zh-CN");
				connection.setRequestProperty("Referer",
						apk.apkUrl.toString());
				int startPos = apk.downloadedSize;
				connection.setRequestProperty("Charset", "UTF-8");
				// With 4096 bytes already saved and a total of 10000, the header reads
				// bytes=4096-10000, and the file is seeked to 4096 to match.
				connection.setRequestProperty("Range", "bytes=" + startPos
						+ "-" + apk.totalSize);
				connection.setRequestProperty("Connection", "Keep-Alive");
				InputStream inputStream = connection.getInputStream();
				byte[] buffer = new byte[1024];
				// Mode "rwd" writes each change to the file content synchronously to storage.
				RandomAccessFile threadFile = new RandomAccessFile(apk.apkFile,
						"rwd");
				threadFile.seek(startPos);
				int size = 0;
				boolean firstChunk = true;
				while ((size = inputStream.read(buffer, 0, buffer.length)) != -1) {
					threadFile.write(buffer, 0, size);
					apk.addDownloaded(size);
					if (firstChunk) {
						apk.startProgressTimer();
						firstChunk = false;
					}
				}
				threadFile.close();
				inputStream.close();
				connection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				apk.handler.sendEmptyMessage(-1);
			} finally {
				Intent stopIntent = new Intent(apk, DownloadApk.class);
				apk.stopService(stopIntent);
			}
		}
	}
}
