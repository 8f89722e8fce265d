/*
 * Handles messages for MainList: code 770 shows MainList.errorMessage as a toast, and any other
 * code refreshes the tab buttons and then redraws the list through its adapter.
 */
package com.talvonia.tv;

import android.os.Handler;
import android.os.Message;

import com.talvonia.analytics.PhoneUtils;

final class MainListHandler extends Handler
{
  final MainList list;

  MainListHandler(MainList paramMainList)
  {
    this.list = paramMainList;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    if (paramMessage.what == 770)
    {
      PhoneUtils.showToast(this.list.errorMessage, this.list.getContext());
    }
    else
    {
      MainList.updateTabButtons(this.list);
      ((MainListAdapter)this.list.getListAdapter()).notifyDataSetChanged();
    }
    super.handleMessage(paramMessage);
  }
}
