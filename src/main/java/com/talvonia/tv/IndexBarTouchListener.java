/*
 * Maps a vertical touch on the letter index bar to a section of the city list, scrolls there, and
 * shows that row's name in the popup.
 */
package com.talvonia.tv;

import android.view.MotionEvent;
import android.view.View;

import com.talvonia.model.City;

final class IndexBarTouchListener
  implements View.OnTouchListener
{
  final LocationList list;

  IndexBarTouchListener(LocationList paramLocationList)
  {
    this.list = paramLocationList;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    float f1 = paramMotionEvent.getY();
    if (f1 < 0.0F)
      f1 = 0.0F;
    // Touches at x of 0 or less change nothing but are still consumed, because the method always
    // returns true.
    if (paramMotionEvent.getX() > 0.0F)
    {
      // map the touch height onto the letter index
      int i = (int)(f1 * this.list.letters.length / paramView.getHeight());
      // The index above is y times letters.length divided by height, rounded down: with 26 letters
      // on a 520-pixel bar, y = 100 gives 5. findSectionPosition turns this into a row in cities.
      int j = this.list.findSectionPosition(i);
      this.list.setSelection(j);
      this.list.popupShown = true;
      this.list.hotPopup.setVisibility(View.VISIBLE);
      // The popup shows the name at the returned row, so j must be a valid index into cities.
      this.list.hotPopup.setText(((City)this.list.cities.get(j)).name);
    }
    return true;
  }
}
