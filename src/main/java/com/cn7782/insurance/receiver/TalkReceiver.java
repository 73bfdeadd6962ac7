/*
 * Defines a BroadcastReceiver subclass that overrides onReceive for intents delivered to it.
 */
package com.cn7782.insurance.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TalkReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
