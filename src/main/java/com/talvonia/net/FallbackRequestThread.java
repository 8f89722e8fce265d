/*
 * Background thread that runs two server requests in a row behind a progress dialog, fetching the
 * second URL only when the first request returns 200. Before that, a URL carrying uid=0 triggers a
 * type-28 request, and then the stored uid is put into both URLs. Each ServerRequest is stored in
 * RequestManager.currentRequest so the dialog's cancel listener can stop it. After the pair, the
 * thread calls RequestManager.ensureConnected and dismisses the dialog.
 */
package com.talvonia.net;

import android.app.ProgressDialog;
import android.content.Context;

import com.talvonia.tv.R;

import java.util.HashMap;

final class FallbackRequestThread extends Thread
{

        FallbackRequestThread(ProgressDialog progressDialog, String firstUrl, String secondUrl, Context context, ResponseCallback callback, int type)
        {
                super();
                dialog = progressDialog;
                url = firstUrl;
                this.secondUrl = secondUrl;
                this.context = context;
                listener = callback;
                requestType = type;
        }

        public final void run()
        {
                ProgressDialog progressDialog = dialog;
                try
                {
                        String requestUrl = url;
                        String nextUrl = secondUrl;
                        // Only a match after the first character counts, so a URL that begins with
                        // uid=0 is left alone.
                        boolean isUID0 = requestUrl.indexOf("uid=0") > 0;
                        boolean cancelled = false;
                        if(isUID0)
                        {
                                String registerUrl = UrlBuilder.buildUrl(28, new HashMap<Object, Object>());
                                RequestManager.currentRequest = new ServerRequest(registerUrl, context);
                                RequestManager.currentRequest.request(28, listener);
                                // a cancel during this pre-request also cancels the requests themselves
                                cancelled = !RequestManager.currentRequest.isActive();
                                // Falls back to "0" when no uid is stored, which leaves both URLs
                                // unchanged.
                                String uid = context.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("uid", "0");
                                requestUrl = requestUrl.replace("uid=0", (new StringBuilder("uid=")).append(uid).toString());
                                nextUrl = nextUrl.replace("uid=0","uid="+uid);

                        }
                        RequestManager.currentRequest = new ServerRequest(requestUrl, context);
                        // -200 is the cancelled code, so a cancelled pre-request skips both
                        // requests and also the error report below.
                        int resCode = cancelled ? -200 : RequestManager.currentRequest.request(requestType, listener);
                        // The second URL runs only when the first returned 200; for example, a
                        // reply whose head code is "0" makes request return -2, so the second
                        // request is skipped.
                        if(resCode  == 200)
                        {
                        	RequestManager.currentRequest = new ServerRequest(nextUrl, context);
                        	resCode = RequestManager.currentRequest.request(requestType, listener);
                        }
                        // -200 (cancelled) and -2 (reply parsed without success) get no generic
                        // message; 0, -1 and any other HTTP status do.
                        if(resCode != -200 && resCode != 200 && resCode != -2)
                                listener.onError(context.getString(R.string.NetworkExceptional));
                }
                catch(Exception e)
                {
                        e.printStackTrace();
                }
                // Sits outside the try, so this call and the dismiss run whether or not a request
                // threw.
                RequestManager.ensureConnected(requestType, context, listener);
                progressDialog.dismiss();
        }

        private final ProgressDialog dialog;
        private final String url;
        private final String secondUrl;
        private final Context context;
        private final ResponseCallback listener;
        private final int requestType;
}
