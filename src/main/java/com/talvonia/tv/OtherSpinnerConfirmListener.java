/*
 * Confirms three spinner choices on OtherSpinner and returns them to the caller. The three display
 * strings are joined with newlines into "other". Each selected name is looked up in its
 * PreferenceCache name vector, and that index picks the value from the spinner's timeList,
 * companyList or classList, returned as t, c and b. The chosen values are also kept on the spinner
 * before it finishes with RESULT_OK.
 */
package com.talvonia.tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvonia.cache.PreferenceCache;

import java.util.Vector;

final class OtherSpinnerConfirmListener
  implements View.OnClickListener
{
  final OtherSpinner spinner;

  OtherSpinnerConfirmListener(OtherSpinner paramOtherSpinner)
  {
    this.spinner = paramOtherSpinner;
  }

  @Override
  public final void onClick(View paramView)
  {
    Intent localIntent = this.spinner.getIntent();
    // The starting intent must already carry extras; otherwise getExtras returns null and the puts
    // below fail.
    Bundle localBundle = localIntent.getExtras();
    Vector localVector1 = PreferenceCache.getPeriodNames(this.spinner);
    Vector localVector2 = PreferenceCache.getCompanyNames(this.spinner);
    Vector localVector3 = PreferenceCache.getBenNames(this.spinner);
    String str1 = this.spinner.spinners[0].getSelectedItem().toString();
    String str2 = this.spinner.spinners[1].getSelectedItem().toString();
    String str3 = this.spinner.spinners[2].getSelectedItem().toString();
    // Picks "A", "B" and "C" give "A\nB\nC".
    String str4 = str1 + "\n" + str2 + "\n" + str3;
    // Spinner 0 pairs with period names, 1 with company names and 2 with ben names; each name
    // vector must be in the same order as its list, and a name missing from it makes indexOf
    // return -1 and elementAt throw.
    this.spinner.selectedTime = ((String)this.spinner.timeList.elementAt(localVector1.indexOf(this.spinner.spinners[0].getSelectedItem().toString())));
    this.spinner.selectedCompany = ((String)this.spinner.companyList.elementAt(localVector2.indexOf(this.spinner.spinners[1].getSelectedItem().toString())));
    this.spinner.selectedClass = ((String)this.spinner.classList.elementAt(localVector3.indexOf(this.spinner.spinners[2].getSelectedItem().toString())));
    localBundle.putString("other", str4);
    localBundle.putString("t", this.spinner.selectedTime);
    localBundle.putString("c", this.spinner.selectedCompany);
    localBundle.putString("b", this.spinner.selectedClass);
    localIntent.putExtras(localBundle);
    this.spinner.setResult(Activity.RESULT_OK, localIntent);
    this.spinner.finish();
  }
}
