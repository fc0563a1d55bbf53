/*
 * Re-arms the saved daily alarm when a broadcast arrives and shows an ongoing notification for it.
 * Settings are read from the private "myLoversAlarm" preferences, and nothing happens unless
 * "openOrClose" is "1". The next trigger is today's stored hour and minute, or the same time
 * tomorrow once that moment has passed, and it delivers a broadcast to CallAlarm.
 */
package cn.brirovia.lovesalarm.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.brirovia.lovesalarm.R;
import cn.brirovia.lovesalarm.SetAlarmClockActivity;

import java.util.Calendar;

/**
 * Started on a broadcast; re-arms the saved alarm for its next hour and minute (tomorrow once
 * today's has passed) and posts a status notification, but only when "openOrClose" is "1".
 */
public class BootAlarm extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("myLoversAlarm", Context.MODE_PRIVATE);
		// Missing keys fall back to alarm off, repeat on and midnight.
		String openOrClose = sharedPreferences.getString("openOrClose", "0");
		String ifRepeat = sharedPreferences.getString("ifRepeate", "1");
		String alarmHour = sharedPreferences.getString("alarmHour", "00");
		String alarmMinute = sharedPreferences.getString("alarmMinute", "00");
		
		if("1".equals(openOrClose)){
			
			Calendar calendar = Calendar.getInstance();
			  calendar.setTimeInMillis(System.currentTimeMillis());
			  // The stored strings are parsed as plain integers, so "07" gives 7.
			  int hour = Integer.parseInt(alarmHour); 
			  int minute = Integer.parseInt(alarmMinute);
			  calendar.set(Calendar.HOUR_OF_DAY, hour);
			  calendar.set(Calendar.MINUTE, minute);
			  calendar.set(Calendar.SECOND, 0);
			  calendar.set(Calendar.MILLISECOND, 0);
			  if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
				  // Example: with the alarm at 07:30 and the time now 08:00, the target moves to
				  // 07:30 tomorrow; the lenient Calendar carries this past the last day of the
				  // year.
				  calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
			  }
			  
			Intent wakeIntent = new Intent(context,CallAlarm.class);
			// Request code 1 with an equal intent yields the same PendingIntent, so setting it
			// again replaces any earlier alarm.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, wakeIntent,0);
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
			
			
			Notification notification = new Notification(R.drawable.alarm, context.getString(R.string.alarm_set_success),System.currentTimeMillis());
			// The ongoing flag keeps the user from clearing the notification.
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			Intent contentIntent = new Intent(context,SetAlarmClockActivity.class); 
			 PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 1, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT); 
			 if("1".equals(ifRepeat)){
				 // Hour and minute are appended as ints, so 7:05 shows as "7:5".
				 notification.setLatestEventInfo(context, context.getString(R.string.alarm_set_success), new StringBuilder().append(hour).append(":").append(minute).append("/").append(context.getString(R.string.alarm_set_repeate)).toString(), contentPendingIntent);
			 }else{
				 notification.setLatestEventInfo(context, context.getString(R.string.alarm_set_success), new StringBuilder().append(hour).append(":").append(minute).toString(), contentPendingIntent);
			 }
			 NotificationManager notificationManager =  (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			 // Id 1 replaces any earlier notification posted with that id.
			 notificationManager.notify(1, notification);
		}
	}

}
