/*
 * Downloads an APK to external storage as a Service and resumes from counters kept in the
 * "loadstatus" preferences. onCreate restores the saved downloadSize, apkUrl and progress, chooses
 * whether to use a proxy from the network type, and starts a DownloadRunnable thread. prepareFile
 * sizes apkFile to totalSize and starts a FileDownloadThread only while bytes remain.
 * addDownloaded adds up bytes and saves them after each chunk, so a restart resumes from that
 * offset. onDestroy clears the counters once downloadedSize equals totalSize.
 */
package com.talvonia.tv;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadApk extends Service {
	String proxyHost;

	int proxyPort;

	/**
	 * True only on a non-Wi-Fi network that reports a default proxy host and a nonzero port.
	 */
	boolean useProxy = false;

	String apkName ;

	String apkUrl;

	HttpURLConnection connection;

	URL url;

	int totalSize;

	float progress = 0;

	/**
	 * Byte offset already written; onCreate restores it from preferences so a new run continues
	 * where the last one stopped.
	 */
	int downloadedSize = 0;

	RemoteViews notificationView;

	File storageDir;

	File apkFile;
private Thread thread;
	NotificationManager notificationManager;

	Notification notification = new Notification();

	Handler handler = new DownloadHandler(this);

	/**
	 * Runs ProgressTimerTask; onCreate cancels it when there is no storage, and a cancelled Timer
	 * throws IllegalStateException on schedule.
	 */
	Timer timer = new Timer();
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// file name from the URL path, else from the Content-Disposition header, else a random one
	String getApkFileName(HttpURLConnection connection) {
		String fileName = apkUrl.substring(apkUrl.lastIndexOf('/') + 1);
		if (fileName == null || "".equals(fileName.trim())) {
			// The name comes from the headers only when the URL ends in "/". Because the header
			// value is lowercased first, `attachment; filename="App.apk"` yields `"app.apk"`,
			// quotes included. A null value at index i ends the header list.
			for (int i = 0;; i++) {
				String headerValue = connection.getHeaderField(i);
				if (headerValue == null) {
					return UUID.randomUUID() + ".apk";
				}
				if ("content-disposition".equalsIgnoreCase(connection.getHeaderFieldKey(i))) {
					Matcher matcher = Pattern.compile(".*filename=(.*)").matcher(headerValue.toLowerCase());
					if (matcher.find()) {
						return matcher.group(1);
					}
				}
			}
		}
		return fileName;
	}

	@Override
	public void onCreate() {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Removes any notification with id 2 still showing from an earlier run.
		notificationManager.cancel(2);
		// The download starts only when external storage is mounted; otherwise the service stops
		// itself.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
            storageDir = Environment.getExternalStorageDirectory();
				SharedPreferences prefs = getSharedPreferences("loadstatus", MODE_PRIVATE);
				downloadedSize = prefs.getInt("downloadSize", 0);
				apkUrl = prefs.getString("apkUrl", "");
				progress = prefs.getFloat("progress", 0);
				notificationView = new RemoteViews(this.getPackageName(),
						R.layout.notification_view);
				notification.icon = R.drawable.icon;
				notification.tickerText = "下载中。。。";
				notificationView.setImageViewResource(R.id.image, R.drawable.icon);
				ConnectivityManager cnManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo info = cnManager.getActiveNetworkInfo();
				// With no active network, useProxy stays false and no proxy values are read.
				if (info != null) {
					// On Wi-Fi the proxy host and port are read, but useProxy stays false.
					if (info.getType() == ConnectivityManager.TYPE_WIFI) {
						proxyHost = Proxy.getHost(this);
						proxyPort = Proxy.getPort(this);
						useProxy = false;
					} else {
						proxyHost = Proxy.getDefaultHost();
						proxyPort = Proxy.getDefaultPort();
						if (!TextUtils.isEmpty(proxyHost) && proxyPort != 0) {
							useProxy = true;
						} else {
							useProxy = false;
						}
					}
				}
				this.startDownloadThread();
		} else {
			Toast.makeText(this, R.string.sdcarderror, Toast.LENGTH_LONG).show();
			// No download starts, so the progress timer's thread is ended here.
			timer.cancel();
			this.stopService(new Intent(this,DownloadApk.class));
		}
	}

	public final void startDownloadThread() {
		new Thread(new DownloadRunnable(this)).start();
	}

	/**
	 * Synchronized so that download threads adding chunks at the same time don't lose updates. For
	 * example, totalSize 1000, downloadedSize 400 and a 100-byte chunk give 500 and progress 0.5.
	 * Both values are committed on every call.
	 */
	public final synchronized void addDownloaded(int downloadedLength) {
		downloadedSize += downloadedLength;
		progress = downloadedSize / (float) totalSize;
		SharedPreferences.Editor editor = getSharedPreferences("loadstatus", MODE_PRIVATE).edit();
		editor.putInt("downloadSize",downloadedSize);
		editor.putFloat("progress",progress);
		editor.commit();
	}
    public final void prepareFile() {
        try {
            // Preallocates the file to the full size when the size is known; the finally block
            // closes it even if setLength fails.
            RandomAccessFile file = new RandomAccessFile(
                    apkFile, "rw");
            try {
                if (this.totalSize > 0)
                    file.setLength(this.totalSize);
            } finally {
                file.close();
            }
            // When nothing remains, no thread starts and thread is reset to null.
            if (downloadedSize < totalSize) {
                this.thread = new FileDownloadThread(this);
                this.thread.setPriority(7);
                this.thread.start();
            } else {
                this.thread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The stack trace is printed and a generic checked Exception is rethrown through
            // sneakyThrow, so callers get no detail about the cause.
            throw sneakyThrow(new Exception("file download fail"));
        }

    }
    public final boolean isDownloadComplete() {
        // Completion requires exact equality of the byte counters.
        if (downloadedSize == totalSize)
            return true;
        else

            return false;

    }
    public final void startProgressTimer() {
    	// The first run comes at once, then one every 2000 ms.
    	timer.schedule(new ProgressTimerTask(this), 0, 2000);
    }
	@Override
	public void onDestroy() {
		// Counters reset only after a full download; a partial one keeps them so the next start
		// resumes.
		if (downloadedSize == totalSize) {
			SharedPreferences.Editor editor = getSharedPreferences("loadstatus", MODE_PRIVATE).edit();
			editor.putInt("downloadSize",0);
			editor.putFloat("progress",0);
			editor.commit();
		}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the checked exception passes unchanged. The method never
		// returns; the RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
}
