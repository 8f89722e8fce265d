/*
 * Drives WebShow's page loading: a finished load posts 1 to progressHandler, or 0 if pageError is
 * set, and a start posts 0 only while pageFinished is set, showing or hiding the progress view.
 * Load errors go through handleLoadError and a toast, and every link click is intercepted: tel:
 * links are dialled, back:index closes the screen, and any other URL is handed to an UrlLoadTask
 * that loads it into the page view.
 */
package com.talvonia.tv;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.talvonia.analytics.PhoneUtils;

final class WebShowViewClient extends WebViewClient{

	final WebShow webShow;

	WebShowViewClient(WebShow s) {
		this.webShow = s;
	}

	public final void onPageFinished(WebView view, String url) {
		if(webShow.pageError)
			(webShow.progressHandler).sendEmptyMessage(0);
		else{
			(webShow.progressHandler).sendEmptyMessage(1);
			// The page view is shown only once loading ends without pageError.
			view.setVisibility(View.VISIBLE);
		}
		WebShow.resetLoadState(webShow);
		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// url is updated before any progress message so it always names the page now
		// loading.
		webShow.url=url;
		if(webShow.pageFinished)
			(webShow.progressHandler).sendEmptyMessage(0);
		Log.v("index", String.valueOf(webShow.hotelListIndex));
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		WebShow.handleLoadError(webShow);
		webShow.progressView.setVisibility(View.GONE);
		Toast.makeText(webShow, "网络连接异常", Toast.LENGTH_LONG).show();
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public final void onTooManyRedirects(WebView view, Message cancelMsg,
			Message continueMsg) {
		continueMsg.getCallback();
		super.onTooManyRedirects(view, cancelMsg, continueMsg);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			// For tel: links the prefix and any dashes are removed before dialling, so tel:12-34
			// becomes 1234.
			if(url.indexOf("tel:")==0)
			{
				int index=url.indexOf("tel:");
				url=url.substring(index+4).replace("-", "");
				PhoneUtils.dialNumber(url, "2", null, webShow);
			}else if(url.indexOf("back:index")==0)
				webShow.finish();
			else
				new UrlLoadTask(webShow).execute(new String[]{url});
		} catch (Exception e) {
			e.printStackTrace();
			webShow.progressView.setVisibility(View.GONE);
		}
		// Returning true in every branch keeps the WebView from loading the URL itself; loading
		// happens only through UrlLoadTask.
		return true;
	}

}
