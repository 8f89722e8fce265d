/*
 * Shows a statement screen whose yes button is handled by LoadStatusClickListener and whose no
 * button is handled by CloseClickListener; openMainAndFinish moves on to Main.
 */
package com.talvonia.tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

public class Declaration extends Activity {
	
	/**
	 * Finishing right after the start removes this screen from the back stack.
	 */
	public final void openMainAndFinish(){
		Intent intent = new Intent(this,Main.class);
		startActivity(intent);
		finish();
	}
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.loading);
		setTitle(R.string.StatementTitle);
		Button newBtn_OK = (Button)findViewById(R.id.btnyes);
		Button newBtn_Exit = (Button)findViewById(R.id.btnno);
		newBtn_OK.setOnClickListener(new LoadStatusClickListener(this));
		newBtn_Exit.setOnClickListener(new CloseClickListener(this));
	}
}
