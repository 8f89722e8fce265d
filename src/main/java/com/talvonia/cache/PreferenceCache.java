/*
 * Keeps lookup tables and a usage history in Android SharedPreferences files, one file per table,
 * each holding a "size" entry plus indexed keys such as name0 or id1. initDefaults fills tables 1
 * to 5 from paired string-array resources once, guarded by a needInit flag. The getters read one
 * indexed field back as a Vector, through loadList for whole tables or loadHistoryValues for
 * history_list rows filtered by pid. addHistory and removeHistory rebuild the whole history row
 * set, whose names carry a use count in parentheses and are ordered by it. Separate loadstatus and
 * toolsstatus files hold update state and a tool list, written by saveToolsStatus and read back by
 * loadToolsStatus.
 */
package com.talvonia.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talvonia.model.FlightSegment;
import com.talvonia.model.Itinerary;
import com.talvonia.model.Tool;
import com.talvonia.model.ToolList;
import com.talvonia.tv.R;

import java.util.Vector;

public final class PreferenceCache
{
  /**
   * Parallel tables indexed by type: entry i of every array here belongs to the file
   * tableNames[i]. Index 6 is history_list and 7 is hotel_city_list; -1 marks that they have no
   * resource arrays, and initDefaults seeds only types 1 to 5.
   */
  private static final String[] tableNames = { "city_list", "period_list", "company_list", "ben_list", "license_list", "phone_list", "history_list", "hotel_city_list", "level_list", "price_list" };
  private static final int[] descriptionArrayIds = { R.array.city_description_list, R.array.period_description_list, R.array.company_description_list, R.array.ben_description_list, R.array.license_description_list, R.array.phone_description_list, -1, -1, R.array.level_description_list, R.array.price_description_list };
  private static final int[] idArrayIds = { R.array.city_id_list, R.array.period_id_list, R.array.company_id_list, R.array.ben_id_list, R.array.license_id_list, R.array.phone_id_list, -1, -1, R.array.level_id_list, R.array.price_id_list };
  private static final String[] nameKeys = { "name", "name", "name", "name", "name", "name", "name", "name", "name", "name" };
  /**
   * Key prefixes per table, chosen by field number in loadList and loadHistoryValues: idKeys for
   * 1, groupKeys for 2, extraKeys for 3, nameKeys otherwise. For history (index 6) they give
   * para1, pid and para2.
   */
  private static final String[] idKeys = { "simple", "id", "id", "id", "id", "number", "para1", "simple", "id", "id" };
  private static final String[] groupKeys = { "group", "id", "id", "id", "id", "number", "pid", "group", "id", "id" };
  private static final String[] extraKeys = { "name", "name", "name", "name", "name", "name", "para2", "name", "para2", "name" };

  /**
   * Reads keys fieldKey+0 up to fieldKey+(size-1) of one table: number 1, 2 or 3 picks the id,
   * group or extra prefix, -1 picks "pinyin" and any other value the name prefix. For example
   * getCityIds (type 0, number 1) reads simple0, simple1 and so on. Missing keys become empty
   * strings, every ideographic space U+3000 is stripped, and a table with no stored size gives an
   * empty Vector.
   */
  private static Vector loadList(Context context, int type, int number)
  {
    String nameKey = nameKeys[type];
    Vector list = new Vector();
    SharedPreferences preferences = context.getSharedPreferences(tableNames[type], Context.MODE_PRIVATE);
    int size = preferences.getInt("size", 0);
    String fieldKey;
    if(number==1) 
    	fieldKey=idKeys[type];
    else if(number==2) 
    	fieldKey=groupKeys[type];
    else if(number==3) 
    	fieldKey=extraKeys[type];
    else if(number==-1) 
    	fieldKey="pinyin";
    else
    	fieldKey=nameKey;
    for (int i = 0; i < size; i++) {
      list.add(preferences.getString(fieldKey + i, "").replace("\u3000", ""));
    }
    return list;
  }

  /**
   * Seeds period, company, ben, license and phone (types 1 to 5); city and the higher types are
   * not seeded here. A repeat call changes nothing once a table's needInit is "false".
   */
  public static void initDefaults(Context context)
  {
    initTable(context, 1);

    initTable(context, 2);

    initTable(context, 3);

    initTable(context, 4);

    initTable(context, 5);
  }

  /**
   * Writes descriptionArray[i] under nameKey+i and idArray[i] under idKey+i, with size taken from
   * the description count, so the id array must be at least as long or indexing throws. clear()
   * first drops rows left from before. needInit turns "false" in the same commit, so a table is
   * filled only once.
   */
  private static void initTable(Context context, int type)
  {
    String tableName = tableNames[type];
    int descriptionArrayId = descriptionArrayIds[type];
    int idArrayId = idArrayIds[type];
    String nameKey = nameKeys[type];
    String idKey = idKeys[type];

    SharedPreferences preferences = context.getSharedPreferences(tableName, Context.MODE_PRIVATE);
    String needInit = preferences.getString("needInit", "true");
    if (needInit.equals("true")) {
      SharedPreferences.Editor editor = preferences.edit();

      editor.clear();

      String[] descriptionArray = context.getResources().getStringArray(descriptionArrayId);
      String[] idArray = context.getResources().getStringArray(idArrayId);
      int len = descriptionArray.length;
      editor.putInt("size", len);
      for (int i = 0; i < len; i++) {
        editor.putString(nameKey + i, descriptionArray[i]);
        editor.putString(idKey + i, idArray[i]);
      }

      editor.putString("needInit", "false");
      editor.commit();
    }
  }

  /**
   * name is either "all", which drops every row for pid, or a decimal position within that pid's
   * history rows; only the row there is removed.
   */
  public static void removeHistory(Context context, int pid, String name)
  {
	  SharedPreferences preferences=context.getSharedPreferences("history_list", Context.MODE_PRIVATE);
    Vector history = new Vector(); Vector para1 = new Vector(); 
    Vector para2 = new Vector();Vector vpid = new Vector();
    int size = preferences.getInt("size", 0);

    if (size > 0) {
      // hs lists this pid's names in stored order, so a numeric name selects the key to drop by
      // position. A position past the end or a name that is neither "all" nor a number throws
      // before anything is written.
      Vector hs = getHistoryValuesByPid(context, pid+"");
      String key="";
      boolean flag = false;
      if (name.equals("all"))
      {
        flag = true;
        key = "";
      } else {
        key = (String)hs.elementAt(Integer.parseInt(name));
      }
      for (int i = 0; i < size; i++) {
        String oldName = preferences.getString("name" + i, "");
        String oldPara1 = preferences.getString("para1" + i, "");
        String oldPara2 = preferences.getString("para2" + i, "");
        String oldPid = preferences.getString("pid" + i, "");

        // With "all", rows of other pids are kept; otherwise every row is kept but the one of this
        // pid with the chosen name.
        if ((!oldPid.equals(Integer.toString(pid))) && flag) {
          history.add(oldName);
          para1.add(oldPara1);
          para2.add(oldPara2);
          vpid.add(oldPid);
        }
        else if ((!oldName.equals(key) || !oldPid.equals(Integer.toString(pid))) && !flag)
        {
          history.add(oldName);
          para1.add(oldPara1);
          para2.add(oldPara2);
          vpid.add(oldPid);
        }
      }

      // Kept rows are rewritten from index 0 and size shrinks. For example 5 rows with two of pid
      // 3 and name "all" leave size 3. Keys past the new size stay stored, but the readers here
      // stop at size.
      size = history.size();
      preferences.edit().putInt("size", size).commit();
      for (int i = 0; i < size; i++) {
        preferences.edit().putString("name" + i, (String)history.elementAt(i)).commit();
        preferences.edit().putString("para1" + i, (String)para1.elementAt(i)).commit();
        preferences.edit().putString("para2" + i, (String)para2.elementAt(i)).commit();
        preferences.edit().putString("pid" + i, (String)vpid.elementAt(i)).commit();
      }
    }
  }

  /**
   * Stored names carry a use count, as in "abc(2)". A row with the same bare name and pid gets its
   * count raised, takes the new para1 and para2 and moves to the front. Otherwise name+"(1)" is
   * appended and size grows by one. The rows are then sorted by count and written back from index
   * 0.
   */
  public static void addHistory(Context context, int pid, String name, String para1, String para2)
  {
    SharedPreferences preferences = context.getSharedPreferences("history_list", Context.MODE_PRIVATE);
    Vector history = new Vector();
    Vector vpara1 = new Vector();
    Vector vpara2 = new Vector();
    Vector vpid = new Vector();
    Vector history_ = new Vector();
    Vector vpara1_ = new Vector();
    Vector vpara2_ = new Vector();
    Vector vpid_ = new Vector();

    int size = preferences.getInt("size", 0);
    boolean isFind = false;
    int count = 1;
    for (int i = 0; i < size; i++) {
      String oldName = preferences.getString("name" + i, "");
      String oldPara1 = preferences.getString("para1" + i, "");
      String oldPara2 = preferences.getString("para2" + i, "");
      String oldPid = preferences.getString("pid" + i, "");

      // Each stored name must hold "(n)" with n an integer, as this method writes it; a name
      // without parentheses makes substring or valueOf throw. The bare name is the text before the
      // first "(".
      count = Integer.valueOf(oldName.substring(oldName.indexOf("(") + 1, oldName.indexOf(")"))).intValue();
      oldName = oldName.substring(0, oldName.indexOf("("));
      if ((oldName.equals(name)) && (oldPid.equals(Integer.toString(pid)))) {
        count++;
        oldName = oldName + "(" + count + ")";
        isFind = true;
        history.insertElementAt(oldName, 0);
        vpid.insertElementAt(oldPid, 0);
        vpara1.insertElementAt(para1, 0);
        vpara2.insertElementAt(para2, 0);
      } else {
        oldName = oldName + "(" + count + ")";
        history.add(oldName);
        vpid.add(oldPid);
        vpara1.add(oldPara1);
        vpara2.add(oldPara2);
      }
    }
    // size rises only when a row is appended; a match keeps the row count unchanged.
    if (!isFind) {
      size++;
      preferences.edit().putInt("size", size).commit();
      history.add(name + "(1)");
      vpid.add(Integer.toString(pid));
      vpara1.add(para1);
      vpara2.add(para2);
    }

    int len = history.size();
    if (len > 0) {
      String[] history_refresh = new String[len];
      history.toArray(history_refresh);
      String[] vpid_refresh = new String[len];
      vpid.toArray(vpid_refresh);
      String[] vpara1_refresh = new String[len];
      vpara1.toArray(vpara1_refresh);
      String[] vpara2_refresh = new String[len];
      vpara2.toArray(vpara2_refresh);

      // Bubble sort by count, descending: rows a(1), b(3), c(2) become b(3), c(2), a(1). A swap
      // needs a strictly larger count, so equal counts keep their order and a bumped row at index
      // 0 stays ahead of others with the same count.
      for (int i = 0; i < len; i++) {
        for (int j = 0; j < len - i - 1; j++) {
          String oldName = history_refresh[j];
          String oldPara1 = vpara1_refresh[j];
          String oldPara2 = vpara2_refresh[j];
          String oldPid = vpid_refresh[j];
          int oldCount = Integer.valueOf(oldName.substring(oldName.indexOf("(") + 1, oldName.indexOf(")"))).intValue();
          String newName = history_refresh[(j + 1)];
          String newPara1 = vpara1_refresh[(j + 1)];
          String newPara2 = vpara2_refresh[(j + 1)];
          String newPid = vpid_refresh[(j + 1)];
          int newCount = Integer.valueOf(newName.substring(newName.indexOf("(") + 1, newName.indexOf(")"))).intValue();
          if (oldCount < newCount) {
            history_refresh[j] = newName;
            history_refresh[(j + 1)] = oldName;
            vpara1_refresh[j] = newPara1;
            vpara1_refresh[(j + 1)] = oldPara1;
            vpara2_refresh[j] = newPara2;
            vpara2_refresh[(j + 1)] = oldPara2;
            vpid_refresh[j] = newPid;
            vpid_refresh[(j + 1)] = oldPid;
          }
        }

      }

      for (int i = 0; i < history_refresh.length; i++) {
        history_.add(history_refresh[i]);
        vpara1_.add(vpara1_refresh[i]);
        vpara2_.add(vpara2_refresh[i]);
        vpid_.add(vpid_refresh[i]);
      }
    }
    // The sorted list is always written back; the other branches are never taken.
    if (true) {
      // size equals the sorted row count here: the old size, plus one when a row was appended.
      for (int i = 0; i < size; i++) {
        preferences.edit().putString("name" + i, (String)history_.elementAt(i)).commit();
        preferences.edit().putString("para1" + i, (String)vpara1_.elementAt(i)).commit();
        preferences.edit().putString("para2" + i, (String)vpara2_.elementAt(i)).commit();
        preferences.edit().putString("pid" + i, (String)vpid_.elementAt(i)).commit();
      }
    }
    else if (size < 30) {
      preferences.edit().putString("name" + size, name + "(" + count + ")").commit();
      preferences.edit().putString("para1" + size, para1).commit();
      preferences.edit().putString("para2" + size, para2).commit();
      preferences.edit().putString("pid" + size, Integer.toString(pid)).commit();
      preferences.edit().putInt("size", size+1).commit();
    }
    else
    {
      history.add(name + "(" + count + ")");
      history.remove(0);
      vpara1.add(para1);
      vpara1.remove(0);
      vpara2.add(para2);
      vpara2.remove(0);
      vpid.add(Integer.toString(pid));
      vpid.remove(0);

      for (int i = 0; i < size; i++) {
        preferences.edit().putString("name" + i, (String)history_.elementAt(i)).commit();
        preferences.edit().putString("para1" + i, (String)vpara1_.elementAt(i)).commit();
        preferences.edit().putString("para2" + i, (String)vpara2_.elementAt(i)).commit();
        preferences.edit().putString("pid" + i, (String)vpid_.elementAt(i)).commit();
      }
    }
  }

  /**
   * Stores the first segment's arrivalAirport under apkUrl and resets downloadSize to 0 only when
   * that value changed. web is always set to 0, and forceUpdate 1 also sets verfrist to false. The
   * itinerary needs at least one segment, or get(0) throws.
   */
  public static void saveUpdateStatus(Context context, Itinerary itinerary, int forceUpdate) {
    Vector segments = itinerary.getSegments();
    SharedPreferences preferences = context.getSharedPreferences("loadstatus", Context.MODE_PRIVATE);

    SharedPreferences.Editor editor = preferences.edit();
    String url = preferences.getString("apkUrl", "");
    if (!url.equals(((FlightSegment)segments.get(0)).arrivalAirport)) {
      editor.putString("apkUrl", ((FlightSegment)itinerary.getSegments().get(0)).arrivalAirport);
      editor.putInt("downloadSize", 0);
    }
    editor.putInt("web", 0);
    editor.commit();

    if (forceUpdate == 1) {
      preferences.edit().putBoolean("verfrist", false).commit();
    }
  }

  /**
   * Tool fields map onto stored keys: icon to TitleImgUrl, title to Title, url to Url, new flag
   * to C.
   */
  public static void saveToolsStatus(Context context, ToolList tools) {
    SharedPreferences preferences = context.getSharedPreferences("toolsstatus", Context.MODE_PRIVATE);

    Vector titleImgUrls = new Vector();
    Vector titles = new Vector();
    Vector urls = new Vector();
    Vector newFlags = new Vector();
    // Fields are gathered into parallel vectors first and then written per index, one commit per
    // key.
    for (int i = 0; i < tools.getToolCount(); i++) {
      titleImgUrls.addElement(tools.getTool(i).getIcon());
      titles.addElement(tools.getTool(i).getTitle());
      urls.addElement(tools.getTool(i).getUrl());
      newFlags.addElement(Integer.valueOf(tools.getTool(i).getNewFlag()));
    }

    preferences.edit().clear();

    for (int i = 0; i < titleImgUrls.size(); i++) {
      preferences.edit().putString("TitleImgUrl" + i, (String)titleImgUrls.get(i)).commit();
      preferences.edit().putString("Title" + i, (String)titles.get(i)).commit();
      preferences.edit().putString("Url" + i, (String)urls.get(i)).commit();
      preferences.edit().putInt("C" + i, ((Integer)newFlags.get(i)).intValue()).commit();
    }

    int total = 0;
    int count = tools.getToolCount();
    for (int i = 0; i < count; i++) {
      total += tools.getTool(i).getNewFlag();
    }

    // hasnew is true when the new flags add up to more than zero.
    if (total > 0)
      preferences.edit().putBoolean("hasnew", true).commit();
    else {
      preferences.edit().putBoolean("hasnew", false).commit();
    }

    preferences.edit().putBoolean("isconect", true).commit();
    preferences.edit().putString("Info", tools.getInfo()).commit();
    // size is written after the rows, and loadToolsStatus reads only that many.
    preferences.edit().putInt("size", titleImgUrls.size()).commit();
  }

  /**
   * Writes a free-form key into history_list, the same file that holds the indexed history rows. A
   * null or empty key is ignored.
   */
  public static void putHistoryValue(Context context, String key, String value)
  {
    if (!TextUtils.isEmpty(key)) {
      SharedPreferences preferences = context.getSharedPreferences("history_list", Context.MODE_PRIVATE);

      preferences.edit().putString(key, value).commit();
    }
  }
  
  /**
   * Splits the stored value on commas, so "a,b" gives {"a","b"}; trailing empty parts are dropped
   * by split. Returns null for a null or empty key or a missing entry.
   */
  public static String[] getHistoryArray(Context context, String key)
  {
    String[] _return = null;
    String str = null;
    if (!TextUtils.isEmpty(key)) {
      SharedPreferences preferences = context.getSharedPreferences("history_list", Context.MODE_PRIVATE);

      str = preferences.getString(key, null);
      if (str != null) {
        _return = str.split(",");
      }
    }
    return _return;
  }

  /**
   * Reverses saveToolsStatus; missing rows give null strings and new flag 0.
   */
  public static ToolList loadToolsStatus(Context context)
  {
    ToolList tools = new ToolList();
    Vector items = new Vector();
    SharedPreferences preferences = context.getSharedPreferences("toolsstatus", Context.MODE_PRIVATE);

    // With no stored size the list is empty, and Info is null unless it was saved.
    int size = preferences.getInt("size", 0);
    for (int i = 0; i < size; i++) {
      Tool tool = new Tool(tools);
      tool.setIcon(preferences.getString("TitleImgUrl" + i, null));
      tool.setTitle(preferences.getString("Title" + i, null));
      tool.setUrl(preferences.getString("Url" + i, null));
      tool.setNewFlag(preferences.getInt("C" + i, 0));
      items.addElement(tool);
    }
    tools.setTools(items);
    tools.setInfo(preferences.getString("Info", null));

    return tools;
  }
  
  /**
   * Collects one field from each history row whose pid string equals pid, in stored order: field 0
   * reads name, 1 para1, 2 pid, 3 para2. For example rows with pids 3, 5, 3 and pid "3" give the
   * values of rows 0 and 2. The match is exact, so "03" does not match "3".
   */
  private static Vector loadHistoryValues(Context context, int field, String pid)
  {
    Vector currentHistory = new Vector();
    String key = nameKeys[6];
    SharedPreferences preferences = context.getSharedPreferences(tableNames[6], Context.MODE_PRIVATE);
    int size = preferences.getInt("size", 0);

    if(field==1) key = idKeys[6];
    else if(field==2) key = groupKeys[6];
    else if(field==3) key = extraKeys[6];
    
    for (int i = 0; i < size; i++) {
      String oldPid = preferences.getString("pid" + i, "");
      if (oldPid.equals(pid)) {
      	String oldName = preferences.getString(key + i, "");
      	currentHistory.add(oldName);
      }
    }
    return currentHistory;
  }
  
  public static Vector getHistoryValuesByPid(Context context, String pid)
  {
    return loadHistoryValues(context, 0, pid);
  }
  
  public static Vector getCityNames(Context context)
  {
    return loadList(context, 0, 0);
  }

  public static Vector getHistoryIdsByPid(Context context, String pid)
  {
    return loadHistoryValues(context , 1, pid);
  }
  
  public static Vector getCityIds(Context context)
  {
    return loadList(context, 0, 1);
  }

  public static Vector getHistoryExtrasByPid(Context context, String pid)
  {
    return loadHistoryValues(context, 3, pid);
  }
  
  public static Vector getCityGroups(Context context)
  {
    return loadList(context, 0, 2);
  }

  /**
   * Reads the pid field itself, so every element equals pid and the size counts that pid's rows.
   */
  public static Vector getHistoryPidsByPid(Context context, String pid)
  {
    return loadHistoryValues(context, 2, pid);
  }
  
  /**
   * No method here writes pinyin keys; missing ones read as empty strings.
   */
  public static Vector getCityPinyins(Context context)
  {
    return loadList(context, 0, -1);
  }

  public static Vector getPeriodNames(Context context)
  {
    return loadList(context, 1, 0);
  }

  public static Vector getPeriodIds(Context context)
  {
    return loadList(context, 1, 1);
  }

  public static Vector getCompanyNames(Context context)
  {
    return loadList(context, 2, 0);
  }
 
  public static Vector getCompanyIds(Context context)
  {
    return loadList(context, 2, 1);
  }
  
  public static Vector getBenNames(Context context)
  {
    return loadList(context, 3, 0);
  }

  public static Vector getBenIds(Context context)
  {
    return loadList(context, 3, 1);
  }
}
