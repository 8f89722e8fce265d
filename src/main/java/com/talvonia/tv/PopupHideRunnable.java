/*
 * Hides the location list's popup when run. The package constructor ignores its byte argument and
 * only calls the private one.
 */
package com.talvonia.tv;

final class PopupHideRunnable
  implements Runnable
{
  final LocationList list;

  private PopupHideRunnable(LocationList paramLocationList)
  {
    this.list = paramLocationList;
  }

  PopupHideRunnable(LocationList paramLocationList, byte paramByte)
  {
    this(paramLocationList);
  }

  @Override
  public final void run()
  {
    this.list.hidePopup();
  }
}
