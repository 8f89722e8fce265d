/*
 * Handles a tap on a history row by reading four parallel vectors for the current history type and
 * branching on the row's pid. For pids 20 and 111 it copies values into the calling intent's
 * extras and finishes with RESULT_OK. For pids 101 and 102 it sets the screen's title and keyword
 * and starts a request through RequestManager. Any other pid does nothing.
 */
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

final class HistoryItemClickListener implements AdapterView.OnItemClickListener
{
  final History history;

  HistoryItemClickListener(History paramHistory)
  {
    this.history = paramHistory;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // All four vectors are indexed by the tapped position, so they must have the same order and
    // length as the displayed rows.
    Vector ids = PreferenceCache.getHistoryIdsByPid(this.history, this.history.type);
    Vector extras = PreferenceCache.getHistoryExtrasByPid(this.history, this.history.type);
    Vector pids = PreferenceCache.getHistoryPidsByPid(this.history, this.history.type);
    Vector values = PreferenceCache.getHistoryValuesByPid(this.history, this.history.type);
    // The pid is stored as a string; a value that is not a number throws NumberFormatException.
    int pid = Integer.parseInt((String)pids.elementAt(position));
    if (pid == 20)
    {
      Intent localIntent = this.history.getIntent();
      Bundle localBundle = localIntent.getExtras();
      // city1 comes from ids and city2 from extras at the same position.
      localBundle.putString("city1", (String)ids.elementAt(position));
      localBundle.putString("city2", (String)extras.elementAt(position));
      String value = (String)values.elementAt(position);
      if (!TextUtils.isEmpty(value))
      {
        // The value must contain "("; the lookup key is the text before the first one, so a value
        // of "A(B)" gives the key "A".
        String key = value.substring(0, value.indexOf("("));
        String[] arrayOfString = PreferenceCache.getHistoryArray(this.history, key);
        if (arrayOfString != null)
        {
          // The saved array is read at fixed indexes 0 to 5, so it needs at least six elements.
          localBundle.putString("date", arrayOfString[0]);
          localBundle.putString("dateReturn", arrayOfString[1]);
          localBundle.putString("time", arrayOfString[2]);
          localBundle.putString("company", arrayOfString[3]);
          localBundle.putString("ben", arrayOfString[4]);
          // isSingle is false only when element 5 is exactly "false"; an empty element or any
          // other text gives true.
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
    else if (pid == 101)
    {
      // Pids 101 and 102 take the same path: the title drops its first four characters, so
      // "abcdXYZ" becomes "XYZ", and the value must be at least four characters long.
      this.history.title = ((String)values.elementAt(position));
      this.history.title = this.history.title.substring(4);
      this.history.keyword = ((String)ids.elementAt(position)).toString();
      RequestManager.startRequest(pid, this.history.keyword, this.history, this.history);
    }
    else if (pid == 102)
    {
      this.history.title = ((String)values.elementAt(position));
      this.history.title = this.history.title.substring(4);
      this.history.keyword = ((String)ids.elementAt(position)).toString();
      RequestManager.startRequest(pid, this.history.keyword, this.history, this.history);
    }
    else if (pid == 111)
    {
      // Pid 111 returns a city and a key from the ids and extras vectors instead of the saved date
      // fields.
      Intent localIntent = this.history.getIntent();
      Bundle localBundle = localIntent.getExtras();
      localBundle.putString("city", (String)ids.elementAt(position));
      localBundle.putString("key", (String)extras.elementAt(position));
      localIntent.putExtras(localBundle);
      this.history.setResult(Activity.RESULT_OK, localIntent);
      this.history.finish();
    }
  }
}
