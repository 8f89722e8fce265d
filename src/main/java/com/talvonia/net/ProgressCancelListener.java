/*
 * Dialog cancel handler that stops the request RequestManager currently tracks and dismisses the
 * dialog.
 */
package com.talvonia.net;

import android.content.DialogInterface;

final class ProgressCancelListener
        implements android.content.DialogInterface.OnCancelListener
{

        @Override
        public final void onCancel(DialogInterface dialog)
        {
                ServerRequest serverRequest = RequestManager.currentRequest;
                // With no request, or one already finished or cancelled, nothing else happens.
                if(serverRequest != null && serverRequest.isActive())
                {
                        try
                        {
                                // Clearing the flag makes the worker return -200, or skip its
                                // pending callbacks, at its next check of isActive.
                                RequestManager.currentRequest.cancel();
                                dialog.dismiss();
                        }
                        catch(Exception e)
                        {
                                e.printStackTrace();
                        }
                        return;
                } else
                {
                        return;
                }
        }
}
