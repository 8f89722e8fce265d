/*
 * Marks the location list as active and attaches its hot popup view as a floating window through
 * the list's WindowManager.
 */
package com.talvonia.tv;

import android.graphics.PixelFormat;
import android.view.WindowManager;

final class OverlayShowRunnable
  implements Runnable
{
  final LocationList list;

  OverlayShowRunnable(LocationList paramLocationList)
  {
    this.list = paramLocationList;
  }

  @Override
  public final void run()
  {
    this.list.listActive = true;
    // A translucent wrap-content window that takes neither focus nor touches.
    WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
        PixelFormat.TRANSLUCENT);
    // hotPopup must not already be attached; WindowManager.addView throws when the same view is
    // added twice without being removed first.
    this.list.windowManager.addView(this.list.hotPopup, localLayoutParams);
  }
}
