/*
 * Shows a dialog with no title, built from a three-entry info array: name, info text and phone.
 * The name keeps the part after a full-width colon, "null" in the info becomes a full-width space,
 * and a string resource is removed from the phone. The call button is hidden when the phone is
 * empty, equals the no-data text, or calls are not available. When calls are not available, the
 * phone is also appended to the info unless the info already holds the enquiry-desk label.
 */
package com.talvonia.tv;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talvonia.analytics.PhoneUtils;
import com.talvonia.net.ResponseCallback;

public final class PhoneDialog extends Dialog {
	Context context;
	private String[] info;
	String phone;
	ResponseCallback callback;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.airport_introduction);
		TextView airport_name = (TextView) findViewById(R.id.ariport_name);
		TextView airport_info = (TextView) findViewById(R.id.ariport_info);
		Button airport_phone = (Button) findViewById(R.id.ariport_phone);
		Button airport_back = (Button) findViewById(R.id.ariport_back);
		String name = info[0];
		// indexOf must be above 0, so a leading colon is kept; split takes the second part, so
		// "X：Y：Z" gives "Y".
		if (info[0].indexOf("：") > 0) {
			name = info[0].split("：")[1];
		}
		String infor = info[1].replace("null", "　");
		phone = info[2].replace(context
				.getString(R.string.ButtonPhonenum), "");
		airport_name.setText(name);
		if (phone.equals("") || phone.equals("暂无数据")) {
			airport_phone.setVisibility(View.GONE);
		}
		airport_phone.setOnClickListener(new PhoneDialClickListener(this));
		airport_back.setOnClickListener(new DialogDismissListener(this));
		if (!PhoneUtils.isCallEnabled(context)) {
			airport_phone.setVisibility(View.GONE);
			if (infor.indexOf("问询处") < 0)
				infor += ("\n" + "咨询电话：" + phone);
		}
		airport_info.setText(infor);
	}

	/**
	 * The fields are set here, before onCreate reads them when the dialog is first shown.
	 */
	public PhoneDialog(final Context context, final String[] info,
			final ResponseCallback callback) {
		super(context, R.style.MyOpaqueActivity);
		this.info = info;
		this.context = context;
		this.callback = callback;
	}
}
