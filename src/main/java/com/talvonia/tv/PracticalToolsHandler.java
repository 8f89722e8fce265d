/*
 * Finishes a practical tools load on the thread of the handler's looper. It always hides the
 * progress view first. On code 770 it shows the error toast; on any other code it installs a new
 * ToolsAdapter and then shows the info text or hides it.
 */
package com.talvonia.tv;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talvonia.analytics.PhoneUtils;

final class PracticalToolsHandler extends Handler
{
  final PracticalTools tools;

  PracticalToolsHandler(PracticalTools paramPracticalTools)
  {
    this.tools = paramPracticalTools;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    this.tools.progressView.setVisibility(View.GONE);
    // Code 770 is the error case; the toast shows errorMessage.
    if (paramMessage.what == 770)
    {
      PhoneUtils.showToast(this.tools.errorMessage, this.tools.getContext());
    }
    else
    {
      // A new adapter is created for each success message rather than notifying an existing one.
      this.tools.setListAdapter(new ToolsAdapter(this.tools, this.tools.getContext()));
      // A null or empty info string hides the recommendation text instead of leaving it blank.
      if ((this.tools.toolsData.getInfo() != null) && (this.tools.toolsData.getInfo().length() > 0))
        this.tools.recommendText.setText(this.tools.toolsData.getInfo());
      else
        this.tools.recommendText.setVisibility(View.GONE);
    }
    super.handleMessage(paramMessage);
  }
}
