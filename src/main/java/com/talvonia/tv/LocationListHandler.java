/*
 * Redraws the location list on the thread of the handler's looper whenever any message arrives, by
 * notifying its adapter; the message contents are ignored.
 */
package com.talvonia.tv;

import android.os.Handler;
import android.os.Message;

final class LocationListHandler extends Handler
{
  final LocationList list;

  LocationListHandler(LocationList paramLocationList)
  {
    this.list = paramLocationList;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    ((LocationListAdapter)this.list.getListAdapter()).notifyDataSetChanged();
    super.handleMessage(paramMessage);
  }
}
