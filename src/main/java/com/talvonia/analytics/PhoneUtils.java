/*
 * Gathers static helpers used across the app. readDeviceInfo fills the telephony fields and then
 * calls loadSettings for the server settings, and the getters only return those cached values, so
 * they hold null or the defaults until it has run. Dates travel as yyyyMMdd strings through
 * daysBetween, formatDate and addDays. filterCities reads the city table stored in city_list
 * preferences. sendSms and dialNumber store tocall as false when no app handles their intent,
 * which isCallEnabled then reports.
 */
package com.talvonia.analytics;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.talvonia.cache.PreferenceCache;
import com.talvonia.model.City;
import com.talvonia.model.CityList;
import com.talvonia.net.RequestManager;
import com.talvonia.net.ResponseCallback;
import com.talvonia.tv.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

public final class PhoneUtils
{
    static String deviceId;

    static String subscriberId;

    static String line1Number;

    static CellLocation cellLocation;

    static String uid;
    static String domain = "";
	static String clientVersion = "2.6";

    static String versionUpdateUrl = "";

    // Days from today to the given yyyyMMdd date.
    public static int daysBetween(String date)
    {
        Calendar calendar = Calendar.getInstance();
        long millis = 0L;
        String year = new StringBuilder(String.valueOf(calendar.get(Calendar.YEAR))).toString();

        Object yearMonth;

        // The month is padded to two digits so it fills the MM field; month 3 becomes 03.
        if (1 + calendar.get(Calendar.MONTH) < 10)
        {
            String yearWithZero = new StringBuilder(String.valueOf(year)).append("0").toString();
            yearMonth = new StringBuilder(String.valueOf(yearWithZero)).append(calendar.get(Calendar.MONTH) + 1).toString();
        }
        else
        {
            yearMonth = new StringBuilder(String.valueOf(year)).append(calendar.get(Calendar.MONTH) + 1).toString();
        }

        String today = new StringBuilder(String.valueOf(yearMonth)).append(calendar.get(Calendar.DAY_OF_MONTH)).toString();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        try
        {
            // If the input date fails to parse, millis stays 0 and the method returns 0.
            millis = format.parse(date).getTime();
            long todayMillis = format.parse(today).getTime();
            millis -= todayMillis;

        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        // Integer division truncates the millisecond difference; a date two days ahead gives
        // 172800000 / 86400000 = 2, and past dates give negative counts.
        return (int)(millis / DateUtils.DAY_IN_MILLIS);
    }

    public static String getDomain()
    {
        return domain;
    }

    public static String formatDate(int year, int month, int day)
    {
        Calendar calendar = Calendar.getInstance();
        // The month is zero-based as in Calendar, so 0 is January; the time of day is left as now,
        // which the yyyyMMdd output drops.
        calendar.set(year, month, day);
        return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
    }

    public static String addDays(String date, int days)
    {
        Calendar calendar = Calendar.getInstance();
        // The month is reduced by one for Calendar's zero-based months; the input needs at least
        // eight digits or substring throws.
        calendar.set(Integer.parseInt(date.substring(0, 4)), -1 + Integer.parseInt(date.substring(4, 6)), Integer.parseInt(date.substring(6, 8)));
        // add rolls across month and year ends, so day 31 plus 1 gives the first of the next
        // month.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
    }

    public static Vector filterCities(Context context, String keyword, String mode)
    {
        CityList cityList = new CityList();
        Vector result = new Vector();
        String lowerKeyword = keyword;
        int size = 0;

        // wait until the city table has been initialised
        for(; size == 0 ; size = context.getSharedPreferences("city_list", Context.MODE_PRIVATE).getInt("size", 0))
        {
            continue;
        }

        // The other three vectors are read by the same index as names, so they must be at least as
        // long.
        Vector names = PreferenceCache.getCityNames(context);
        Vector ids = PreferenceCache.getCityIds(context);
        Vector pinyins = PreferenceCache.getCityPinyins(context);
        Vector groups = PreferenceCache.getCityGroups(context);

        if (keyword.length() > 0)
        {
            lowerKeyword = keyword.toLowerCase();
        }

        for (int index = 0; index < names.size(); index++)
        {
            String name = (String)names.elementAt(index);
            String pinyin = ((String)pinyins.elementAt(index)).toLowerCase();
            String id = (String)ids.elementAt(index);
            String group = (String)groups.get(index);
            City city;

            // In pinyin mode only one-letter groups are kept, which skips named-group originals
            // and keeps their pinyin-initial copies. An empty keyword matches all of them, and the
            // name is also compared with the lowercased keyword.
            if (mode.equals("pinyin"))
            {
                if ((group.length() == 1) && (lowerKeyword.equals("") || pinyin.startsWith(lowerKeyword) || name.startsWith(lowerKeyword)))
                {
                    city = new City(cityList);
                    // The shown name appends the pinyin with only its first letter in upper case,
                    // so pinyin "abc" shows as name(Abc).
                    city.name = new StringBuilder(String.valueOf(name)).append("(").append(((String)pinyins.elementAt(index)).substring(0, 1).toUpperCase()).append(((String)pinyins.elementAt(index)).substring(1).toLowerCase()).append(")").toString();
                    city.pinyin = ((String)pinyins.elementAt(index));
                    city.code = id;
                    result.add(city);
                }
            }
            else
            {
                // Any other mode returns every entry with its group and no pinyin.
                city = new City(cityList);
                city.name = name;
                city.group = group;
                city.code = id;
                result.add(city);
            }
        }

        return result;
    }

    public static void readDeviceInfo(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = telephonyManager.getDeviceId();
        // Without a device id the fallback "u" is stored, so getDeviceId returns non-null once
        // this has run.
        if (deviceId == null)
        {
            deviceId = "u";
        }
        line1Number = telephonyManager.getLine1Number();
        cellLocation = telephonyManager.getCellLocation();
        subscriberId = telephonyManager.getSubscriberId();
        if (deviceId == null)
        {
            deviceId = "u";
        }
        // Settings load last, so one call fills both the device fields and the server fields.
        loadSettings(context);
    }

    public static void sendSms(Context context, String body)
    {
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", body);
        try
        {
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            // Starting the activity throws when no app handles the intent; tocall is then stored
            // as false, which turns isCallEnabled false.
            context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("tocall", false).commit();
            showToast("对不起，您的手机不支持短信发送功能！", context);
        }
    }

    public static void showToast(String message, Context context)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void dialNumber(String number, String from, ResponseCallback callback, Context context)
    {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        HashMap params = new HashMap();
        params.put("num", number);
        params.put("f", from);
        // The request is sent before the dial attempt, so it goes out even when dialing fails.
        RequestManager.startParamRequest(802, params, callback, context);
        try
        {
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("tocall", false).commit();
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setMessage("不支持通话功能，所拨打的电话号码为：" + number);
            dialog.show();
        }
    }

    /**
     * null, empty, non-numeric and out-of-range text all yield 0; for example "12a" gives 0.
     */
    public static int parseIntSafe(String text)
    {
        int value = 0;
        try
        {
            value = Integer.parseInt(text);
        }
        catch (Exception e)
        {
        }
        return value;
    }

    public static String getUid()
    {
        return uid;
    }

    public static void loadSettings(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // uid and cver come from the setting preferences with defaults "0" and "2.6", while the
        // domain and update URL come from string resources.
        domain = context.getResources().getString(R.string.mDomain);
        uid = settings.getString("uid", "0");
        versionUpdateUrl = context.getResources().getString(R.string.mDomain_versionUpdate);
        clientVersion = settings.getString("cver", "2.6");
    }

    public static String getLine1Number()
    {
        return line1Number;
    }

    public static boolean isCallEnabled(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);

        // Only models whose name contains P6800 default to true; once tocall is stored, that value
        // wins on every model.
        if(Build.MODEL.indexOf("P6800") >= 0)
        {
            return settings.getBoolean("tocall", true);
        }
        else
        {
            return settings.getBoolean("tocall", false);
        }
    }

    public static String getDeviceId()
    {
        return deviceId;
    }

    public static String getAppVersion()
    {
        return "3.3";
    }

    public static String getClientVersion()
    {
        return clientVersion;
    }

    public static String getChannel()
    {
        return "BIxiaomiHezi";
    }

    public static int getSdkVersion()
    {
        int sdk;
        try
        {
            // The SDK level is parsed from the string field, and 3 is used if that fails.
            sdk = Integer.parseInt(Build.VERSION.SDK);
        }
        catch (Exception e)
        {
            sdk = 3;
        }

        return sdk;
    }

    public static String getVersionUpdateUrl()
    {
        return versionUpdateUrl;
    }
}
