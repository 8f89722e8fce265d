/*
 * Dials the phone dialog's number through PhoneUtils.dialNumber when clicked, passing a fixed "3"
 * with the dialog's callback and context.
 */
package com.talvonia.tv;

import android.view.View;

import com.talvonia.analytics.PhoneUtils;

final class PhoneDialClickListener
  implements View.OnClickListener
{
  final PhoneDialog phoneDialog;

  PhoneDialClickListener(PhoneDialog paramPhoneDialog)
  {
    this.phoneDialog = paramPhoneDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    PhoneUtils.dialNumber(this.phoneDialog.phone, "3", this.phoneDialog.callback, this.phoneDialog.context);
  }
}
