package com.talvonia.tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.talvonia.cache.PreferenceCache;
import com.talvonia.net.RequestManager;

import java.util.Vector;

/**
 * Routes a tapped history row by its stored pid; the four vectors are parallel and indexed by row
 * position.
 */
final class HistoryItemClickListener implements AdapterView.OnItemClickListener
{
  final History history;

  HistoryItemClickListener(History paramHistory)
  {
    this.history = paramHistory;
  }

  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    Vector localVector1 = PreferenceCache.getHistoryIdsByPid(this.history, this.history.type);
    Vector localVector2 = PreferenceCache.getHistoryExtrasByPid(this.history, this.history.type);
    Vector localVector3 = PreferenceCache.getHistoryPidsByPid(this.history, this.history.type);
    Vector localVector4 = PreferenceCache.getHistoryValuesByPid(this.history, this.history.type);
    // Throws NumberFormatException if the stored pid is not numeric.
    int i = Integer.parseInt((String)localVector3.elementAt(paramInt));
    if (i == 20)
    {
      Intent localIntent = this.history.getIntent();
      Bundle localBundle = localIntent.getExtras();
      localBundle.putString("city1", (String)localVector1.elementAt(paramInt));
      localBundle.putString("city2", (String)localVector2.elementAt(paramInt));
      String str2 = (String)localVector4.elementAt(paramInt);
      if (!TextUtils.isEmpty(str2))
      {
        // Keeps the text before the first "("; a non-empty value without "(" makes indexOf return
        // -1 and substring throw.
        String str4 = str2.substring(0, str2.indexOf("("));
        String[] arrayOfString = PreferenceCache.getHistoryArray(this.history, str4);
        // Only fills the date and filter extras when a stored array exists; it must hold at least
        // six elements.
        if (arrayOfString != null)
        {
          localBundle.putString("date", arrayOfString[0]);
          localBundle.putString("dateReturn", arrayOfString[1]);
          localBundle.putString("time", arrayOfString[2]);
          localBundle.putString("company", arrayOfString[3]);
          localBundle.putString("ben", arrayOfString[4]);
          // An empty sixth field defaults to a one-way trip; any value other than "false" also
          // counts as one-way.
          if (!TextUtils.isEmpty(arrayOfString[5]))
          {
            if (arrayOfString[5].equals("false"))
            {
              localBundle.putBoolean("isSingle", false);
            }
            else
            {
              arrayOfString[5].equals("true");
              localBundle.putBoolean("isSingle", true);
            }
          }
          else
          {
            localBundle.putBoolean("isSingle", true);
          }
        }
      }
      localIntent.putExtras(localBundle);
      // The caller reads these extras on RESULT_OK.
      this.history.setResult(Activity.RESULT_OK, localIntent);
      this.history.finish();
    }
    else if (i == 101)
    {
      this.history.title = ((String)localVector4.elementAt(paramInt));
      // Drops the first four characters of the stored label; a label shorter than four throws.
      this.history.title = this.history.title.substring(4);
      this.history.keyword = ((String)localVector1.elementAt(paramInt)).toString();
      RequestManager.startRequest(i, this.history.keyword, this.history, this.history);
    }
    else if (i == 102)
    {
      this.history.title = ((String)localVector4.elementAt(paramInt));
      this.history.title = this.history.title.substring(4);
      this.history.keyword = ((String)localVector1.elementAt(paramInt)).toString();
      RequestManager.startRequest(i, this.history.keyword, this.history, this.history);
    }
    else if (i == 111)
    {
      // Pid 111 returns the chosen city and key to the caller instead of starting a request.
      Intent localIntent = this.history.getIntent();
      Bundle localBundle = localIntent.getExtras();
      localBundle.putString("city", (String)localVector1.elementAt(paramInt));
      localBundle.putString("key", (String)localVector2.elementAt(paramInt));
      localIntent.putExtras(localBundle);
      this.history.setResult(Activity.RESULT_OK, localIntent);
      this.history.finish();
    }
  }
}
