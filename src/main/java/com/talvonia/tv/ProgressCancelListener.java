/*
 * Closes its progress dialog with cancel when the bound view is clicked, and does nothing else.
 */
package com.talvonia.tv;

import android.app.ProgressDialog;
import android.view.View;

final class ProgressCancelListener implements View.OnClickListener
{
  final Main main;
  private final ProgressDialog dialog;

  ProgressCancelListener(Main paramMain, ProgressDialog paramProgressDialog)
  {
    this.main = paramMain;
    this.dialog = paramProgressDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.dialog.cancel();
  }
}
