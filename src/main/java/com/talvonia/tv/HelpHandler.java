/*
 * Handles messages for the Help screen. Message 770 shows the screen's stored message as a toast.
 * Any other message must carry an Itinerary: its segments are kept on the screen, and a cancelable
 * dialog shows its note under a version-update title. The dialog's confirm button starts the
 * download service and its cancel button only closes the dialog.
 */
package com.talvonia.tv;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvonia.analytics.PhoneUtils;
import com.talvonia.model.Itinerary;

final class HelpHandler extends Handler {
	final Help host;

	HelpHandler(Help activity) {
		host = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 770) {
			PhoneUtils.showToast(host.message, host.getContext());
		} else {
			Itinerary items = (Itinerary) msg.obj;
			host.vector = items.getSegments();
			ProgressDialog loadingDialog = new ProgressDialog(host,
					R.style.MyOpaqueActivity);
			loadingDialog.setCancelable(true);
			// The custom view is set after show(), since a ProgressDialog installs its own layout
			// when it is first shown and would otherwise replace it.
			loadingDialog.show();
			View vi = LayoutInflater.from(host).inflate(
					R.layout.alertdialog_nomal, null);
			loadingDialog.setContentView(vi, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) vi.findViewById(R.id.add_title)).setText("版本更新");
			TextView alertMessage = (TextView) vi
					.findViewById(R.id.alert_message);
			alertMessage.setText(items.getNote());
			Button okbtn = (Button) vi.findViewById(R.id.Button_OK);
			Button cancelButton = (Button) vi.findViewById(R.id.Button_cancel);
			okbtn.setText("立即更新");
			cancelButton.setText("下次再说");
			okbtn.setOnClickListener(new UpdateConfirmListener2(this, loadingDialog));
			cancelButton.setOnClickListener(new UpdateCancelListener2(this, loadingDialog));
		}
		super.handleMessage(msg);
	}
}
