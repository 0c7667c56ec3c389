/*
 * Receives broadcasts delivered to it and currently does nothing with the context or intent it
 * gets.
 */
package cn.dralavo.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
  }
}
