/*
 * Starts CloseAlarmActivity on every alarm broadcast it receives; the incoming intent and its
 * extras are not passed on.
 */
package cn.brirovia.lovesalarm.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.brirovia.lovesalarm.CloseAlarmActivity;

/**
 * Receives the alarm's broadcast and opens CloseAlarmActivity, in a new task because a receiver
 * has no activity of its own.
 */
public class CallAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent closeIntent = new Intent(context, CloseAlarmActivity.class);
		closeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(closeIntent);
	}

}
