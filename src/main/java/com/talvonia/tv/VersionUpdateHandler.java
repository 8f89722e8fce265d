/*
 * Shows an update prompt over the ResultList screen for any message it receives, using a
 * cancelable ProgressDialog whose content is replaced by the alertdialog_nomal layout. The confirm
 * button starts the download through UpdateConfirmListener, and the other button only closes the
 * dialog through UpdateCancelListener; both are given the same dialog to cancel.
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

final class VersionUpdateHandler extends Handler {
	final ResultList resultList;

	VersionUpdateHandler(ResultList resultlist) {
		resultList = resultlist;
	}

	public final void handleMessage(Message message) {
		final ProgressDialog dialog = new ProgressDialog(resultList, R.style.MyOpaqueActivity);

		dialog.setCancelable(true);
		// The dialog is shown before setContentView, so the custom layout replaces the content the
		// dialog builds when it is first shown.
		dialog.show();

		View view = LayoutInflater.from(resultList).inflate(R.layout.alertdialog_nomal, null);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		((TextView) view.findViewById(R.id.add_title)).setText("版本更新");
		((TextView) view.findViewById(R.id.alert_message)).setText("系统检测到当前有新版本，是否立即更新？");
		Button okButton = (Button) view.findViewById(R.id.Button_OK);
		Button cancelButton = (Button) view.findViewById(R.id.Button_cancel);
		okButton.setText("立即更新");
		cancelButton.setText("下次再说");
		okButton.setOnClickListener(new UpdateConfirmListener(this, dialog));
		cancelButton.setOnClickListener(new UpdateCancelListener(this, dialog));
		super.handleMessage(message);
	}
}
