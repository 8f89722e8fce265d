/*
 * Toggles the WebShow progress view from loading messages: what 1 hides it, what 0 shows it, and
 * any other value leaves it unchanged.
 */
package com.talvonia.tv;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class WebShowHandler extends Handler{

	final WebShow webShow;

	WebShowHandler(WebShow webShow){
		this.webShow= webShow;
	}

	@Override
	public final void handleMessage(Message msg){
		if(msg.what == 1)
			webShow.progressView.setVisibility(View.GONE);
		else if(msg.what == 0)
			webShow.progressView.setVisibility(View.VISIBLE);
		super.handleMessage(msg);
	}
}
