/*
 * Moves focus from the list back to the tab host when the left D-pad key goes down, and lets every
 * other key pass through.
 */
package com.talvonia.tv;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

final class KeyLeftListener
  implements View.OnKeyListener
{
  final MainList list;

  KeyLeftListener(MainList paramMainList)
  {
    this.list = paramMainList;
  }

  @Override
  public final boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
  {
    // Only a DPAD_LEFT key-down returns true; its key-up and all other keys return false, so
    // default handling still runs for them.
    boolean bool = false;
    // DPAD_LEFT pressed: move focus back to the tabs
    if ((paramInt == KeyEvent.KEYCODE_DPAD_LEFT) && (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN))
    {
      ((TabHost)this.list.getParent().findViewById(R.id.tabhost)).requestFocus();
      bool = true;
    }
    return bool;
  }
}
