/*
 * Calls the loading screen's onLoadFinished for every message it receives, whatever its what code,
 * then hands the message to the base Handler.
 */
package com.talvonia.tv;

import android.os.Handler;
import android.os.Message;

final class LoadingHandler extends Handler
{
  final Loading loading;

  LoadingHandler(Loading paramLoading)
  {
    this.loading = paramLoading;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    this.loading.onLoadFinished();
    super.handleMessage(paramMessage);
  }
}
