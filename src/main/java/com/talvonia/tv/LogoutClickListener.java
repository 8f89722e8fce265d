/*
 * Shuts the app down from a confirm dialog. It closes the dialog, writes two preference flags,
 * ends the analytics session, finishes Main and kills the process.
 */
package com.talvonia.tv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.view.View;

import com.talvonia.analytics.Analytics;

final class LogoutClickListener
  implements View.OnClickListener
{
  final Main main;
  private final ProgressDialog dialog;

  LogoutClickListener(Main paramMain, ProgressDialog paramProgressDialog)
  {
    this.main = paramMain;
    this.dialog = paramProgressDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.dialog.cancel();
    SharedPreferences.Editor localEditor = this.main.getSharedPreferences("toolsstatus", Context.MODE_PRIVATE).edit();
    // commit writes synchronously, so both flags are saved before killProcess at the end stops the
    // process.
    localEditor.putBoolean("isconect", false).commit();
    this.main.getSharedPreferences("loadstatus", Context.MODE_PRIVATE).edit().putBoolean("verfrist", true).commit();
    Analytics.endSession();
    this.main.finish();
    Process.killProcess(Process.myPid());
  }
}
