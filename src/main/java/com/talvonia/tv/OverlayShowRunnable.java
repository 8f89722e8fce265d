package com.talvonia.tv;

import android.view.WindowManager;

/**
 * Shows the hot-letter popup as an overlay window.
 */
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
    // Wrap-content size; type 2 is TYPE_APPLICATION, flags 24 make it not focusable nor touchable,
    // -3 is TRANSLUCENT.
    WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(-2, -2, 2, 24, -3);
    this.list.windowManager.addView(this.list.hotPopup, localLayoutParams);
  }
}
