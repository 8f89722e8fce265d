/*
 * Shows the page named by the "url" extra in a WebView with JavaScript on, no cache and a
 * transparent background, next to a progress frame and a title text. pageFinished and pageError
 * are set through the static helpers. The back key walks the page history: to the stored
 * hotel-list index when the current page's title is the hotel-list text, else to a pending index
 * when one is set, else one page back. The cache is cleared on destroy, and the URL and WebView
 * state are saved with the instance state.
 */
package com.talvonia.tv;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

public class WebShow extends Activity {
	final Activity activity = this;
	WebView webView;
	WebViewClient viewClient = new WebShowViewClient(this);
	FrameLayout progressView;
	TextView titleText;

	private WebSettings settings;
	boolean pageFinished = true;
	boolean pageError = false;
	/**
	 * History indexes to jump back to; -1 means none is stored.
	 */
	int hotelListIndex = -1;
	int pendingBackIndex = -1;

	Handler progressHandler = new WebShowHandler(this);

	String url = " ";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.webshow);
		progressView = (FrameLayout) findViewById(R.id.progress);
		titleText = (TextView) findViewById(R.id.ContentTopText);
		webView = (WebView) findViewById(R.id.web);
		webView.setBackgroundColor(Color.TRANSPARENT);
		url = this.getIntent().getStringExtra("url");
		settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.canGoBack();
		webView.loadUrl(url);
		webView.setWebViewClient(viewClient);
		webView.setWebChromeClient(new WebShowChromeClient(this));
	}

	// A page ended, or a link is about to load: progress shows again at the next start.
	static void resetLoadState(WebShow webShow) {
		webShow.pageFinished = true;
		webShow.pageError = false;
	}

	/**
	 * Marks the current load as failed until resetLoadState clears it.
	 */
	static void handleLoadError(WebShow webShow) {
		webShow.pageError = true;
	}

	@Override
	protected void onDestroy() {
		webView.clearCache(true);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			try {
				WebBackForwardList backForwardList = webView.copyBackForwardList();
				String title = backForwardList.getCurrentItem().getTitle();
				if (title == null)
					title = "";
				webView.stopLoading();
				// After stopping the load, the client's onPageFinished is called directly so its
				// page-end handling runs for the abandoned page.
				viewClient.onPageFinished(webView, webView.getUrl());
				if (title.equals("酒店列表")) {
					// goBackOrForward takes a relative step: with hotelListIndex 2 and current
					// index 5 it moves -3.
					webView.goBackOrForward(hotelListIndex - backForwardList.getCurrentIndex());
					hotelListIndex = -1;
				} else if (pendingBackIndex >= 0) {
					webView.goBackOrForward(pendingBackIndex - backForwardList.getCurrentIndex());
					pendingBackIndex = -1;
				} else {
					webView.goBack();
				}
				// Set after the navigation starts, so the coming load counts as unfinished.
				pageFinished = false;
			} catch (Exception e) {
				e.printStackTrace();
				// On error the progress frame is hidden, and the key is still consumed.
				progressView.setVisibility(View.GONE);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		// Reads what saveState wrote, then sets the transparent background again.
		webView.restoreState(state);
		webView.setBackgroundColor(Color.TRANSPARENT);
		super.onRestoreInstanceState(state);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("url", url);
		webView.saveState(outState);
		super.onSaveInstanceState(outState);
	}

}
