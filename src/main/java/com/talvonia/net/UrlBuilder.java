/*
 * Builds a request URL as the domain followed by "pid=N" and every entry of parameters as
 * &key=value. It first adds version, channel, model, uid and pt entries to the caller's map,
 * overwriting any keys of the same name. For pids 20, 111 and 28 with uid "0", platform becomes
 * the channel and imei and, if present, ph are added. pid 31 uses the version-update base instead
 * and forces platform to the channel.
 */
package com.talvonia.net;

import android.os.Build;

import com.talvonia.analytics.PhoneUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class UrlBuilder
{
  public static String buildUrl(int requestPid, HashMap parameters)
  {
    String query = "pid=" + requestPid;
    parameters.put("cver", PhoneUtils.getAppVersion());
    parameters.put("dver", PhoneUtils.getClientVersion());
    parameters.put("source", PhoneUtils.getChannel());
    String _uid=PhoneUtils.getUid();
    parameters.put("platform", Build.MODEL);
      parameters.put("cverup", "false");
      if (((requestPid == 20) || (requestPid == 111) || (requestPid==28)) && ("0".equals(_uid))) {
        parameters.put("platform", PhoneUtils.getChannel());
        parameters.put("imei", PhoneUtils.getDeviceId());
        if (PhoneUtils.getLine1Number() != null) {
          parameters.put("ph", PhoneUtils.getLine1Number());
        }

      }

      parameters.put("uid", _uid);
      parameters.put("pt", "1");
      Set _key=parameters.keySet();
      String key;
    for(Iterator k=_key.iterator();k.hasNext();){
      key=(String) k.next();
      // Values are URL-encoded; order follows HashMap iteration, so it is not stable.
      query = query + "&" + key + "=" + URLEncoder.encode(String.valueOf(parameters.get(key)));
    }

    String _domain = PhoneUtils.getDomain();
    
    if(requestPid == 31){
    	_domain = PhoneUtils.getVersionUpdateUrl();
    	// replaceAll runs on the already encoded query, so the inserted channel is not
    	// URL-encoded.
    	query = query.replaceAll("platform=[^&]*","platform=" + PhoneUtils.getChannel());
    }
    
      String _url = _domain + query;

    // only the host and pid: the query may carry the device id and phone number
    System.out.println("url : " + _domain + "pid=" + requestPid);

      return _url;
  }
}
