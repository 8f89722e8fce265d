/*
 * Receives a request's parsed result by type, or an error text, and supplies the Context used for
 * saving data.
 */
package com.talvonia.net;

import android.content.Context;

public  interface ResponseCallback
{
    public abstract void onResult(int type, Object obj);
    public abstract void onError(String err);
    public abstract Context getContext();
}
