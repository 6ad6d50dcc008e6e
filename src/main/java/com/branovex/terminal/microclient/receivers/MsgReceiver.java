/*
 * Starts MsgService whenever a broadcast it is registered for arrives, swallowing any exception
 * that startService throws.
 */
package com.branovex.terminal.microclient.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branovex.terminal.microclient.services.MsgService;

public class MsgReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Intent i = new Intent(context, MsgService.class);
			context.startService(i);
		} catch (Exception e) {
		}
	}
}
