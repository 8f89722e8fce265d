/*
 * Turns messages from the DownloadApk service into updates of its notification, using the
 * RemoteViews, Notification, timer and sizes held on that service. A message of 1 reports progress
 * or completion, and -1 reports a failure that cancels the timer and stops the service. Once
 * downloadedSize equals totalSize, the tap action switches from restarting the service to opening
 * the saved APK.
 */
package com.talvonia.tv;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;

final class DownloadHandler extends Handler {
	final DownloadApk downloader;

	DownloadHandler(DownloadApk downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			if (this.downloader.downloadedSize == this.downloader.totalSize) {
				this.downloader.notificationView.setTextViewText(
						R.id.tv, "下载完成");
				// The finished or failed notification plays a sound.
				this.downloader.notification.defaults = Notification.DEFAULT_SOUND;
				this.downloader.timer.cancel();
			} else {
				// progress is a fraction: 0.456 shows as 45% after the int cast.
				this.downloader.notificationView.setTextViewText(
						R.id.tv,
						(int) (this.downloader.progress * 100.0F) + "%");
			}
			this.downloader.notification.contentView = this.downloader.notificationView;
			this.downloader.notificationView.setProgressBar(
					R.id.pb,
					100,
					(int) (this.downloader.progress * 100.0F), false);
			Intent intent = new Intent(this.downloader, DownloadApk.class);
			// FLAG_ACTIVITY_NEW_TASK has no effect on the tap, which starts the download service.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Tapping the progress notification starts DownloadApk again as a service.
			PendingIntent pendingIntent = PendingIntent.getService(
					this.downloader, 0, intent, 0);
			this.downloader.notification.contentIntent = pendingIntent;
			// Id 1 is reused, so every notify replaces the same notification.
			this.downloader.notificationManager.notify(1,
					this.downloader.notification);
		} else if (msg.what == -1) {
			this.downloader.notification.defaults = Notification.DEFAULT_SOUND;
			this.downloader.notification.contentView = this.downloader.notificationView;
			this.downloader.notificationView.setProgressBar(
					R.id.pb,
					100,
					(int) (this.downloader.progress * 100.0F), false);
			this.downloader.notificationView
					.setTextViewText(R.id.tv, "无网络");
			this.downloader.timer.cancel();
			Intent intent = new Intent(this.downloader, DownloadApk.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getService(
					this.downloader, 0, intent, 0);
			this.downloader.notification.contentIntent = pendingIntent;
			this.downloader.notificationManager.notify(1,
					this.downloader.notification);
			this.downloader.stopService(intent);
		}
		// Runs after either branch, so whenever the sizes match, the tap is set to open the file
		// with the package-archive type.
		if (this.downloader.downloadedSize == this.downloader.totalSize) {
			// The file is expected under apkName directly in the external storage root.
			String path = Environment.getExternalStorageDirectory() + "/"
					+ this.downloader.apkName;
			Uri uri = Uri.fromFile(new File(path));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			PendingIntent pendingIntent = PendingIntent.getActivity(
					this.downloader, 0, intent, 0);
			this.downloader.notification.contentIntent = pendingIntent;
			this.downloader.notificationManager.notify(1,
					this.downloader.notification);
		}
		super.handleMessage(msg);
	}
}
