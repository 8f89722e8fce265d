/*
 * Posts an empty message 1 to the download service's handler each time the timer fires.
 */
package com.talvonia.tv;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
	final DownloadApk apk;

	ProgressTimerTask(DownloadApk downloadApk) {
		apk = downloadApk;
	}

	@Override
	public final void run() {
		apk.handler.sendEmptyMessage(1);
	}
}
