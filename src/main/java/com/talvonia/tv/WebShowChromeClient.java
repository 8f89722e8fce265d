/*
 * Mirrors each page title into the WebShow title view and records history positions: the current
 * back-forward index becomes hotelListIndex when the title contains 酒店预订 and pendingBackIndex when
 * it equals 航空公司 exactly.
 */
package com.talvonia.tv;

import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebShowChromeClient extends WebChromeClient {

	final WebShow webShow;

	WebShowChromeClient(WebShow s) {
		this.webShow = s;
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		webShow.titleText.setText(title);
		WebBackForwardList historyList = webShow.webView.copyBackForwardList();
		if (historyList.getCurrentItem().getTitle().indexOf("酒店预订") >= 0) {
			webShow.hotelListIndex = historyList.getCurrentIndex();
		}
		if (historyList.getCurrentItem().getTitle().compareTo("航空公司") == 0) {
			webShow.pendingBackIndex = historyList.getCurrentIndex();
		}
	}
}
