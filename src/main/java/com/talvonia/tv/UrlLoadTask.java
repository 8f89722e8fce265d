package com.talvonia.tv;

import android.os.AsyncTask;
import android.util.Log;

final class UrlLoadTask extends AsyncTask{

	final WebShow webShow;

	UrlLoadTask(WebShow s) {
		this.webShow = s;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// params carries the String array passed to execute; only the first url is loaded.
		String[] url=(String[]) params;
		Log.i("test", Thread.currentThread().getId() + "测试线程ID");
		// Runs on the background thread of the AsyncTask; the same task object may only be
		// executed once. The page view is touched only in onPostExecute, on the UI thread.
		return url[0];
	}

	@Override
	protected final void onPostExecute(Object url) {
		WebShow.resetLoadState(webShow);
		webShow.webView.loadUrl((String) url);
	}
}
