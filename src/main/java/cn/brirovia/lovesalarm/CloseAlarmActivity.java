/*
 * Shows the alarm screen when an alarm goes off: it displays a stored picture, posts a status-bar
 * notification and loops a recorded voice file named in shared preferences. Pressing the close
 * button stops playback and cancels the pending alarm broadcast and the notification. When the
 * repeat preference is "1", it then schedules the same broadcast again for the next occurrence of
 * the saved hour and minute. The player and calendar are fields because the button handler and
 * playback callbacks use them after onCreate returns; onDestroy releases the player.
 */
package cn.brirovia.lovesalarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import cn.brirovia.lovesalarm.utils.CallAlarm;

import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;

public class CloseAlarmActivity extends Activity {

	/**
	 * Created in onCreate, driven by playMusic and pauseMusic, and released in onDestroy; any use
	 * after release would fail.
	 */
	private MediaPlayer media = null;
	/**
	 * Holds the time the screen opened; the close handler overwrites its time-of-day fields to
	 * compute the next alarm.
	 */
	private Calendar calendar = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.dialog);
		
		setContentView(R.layout.closealarm);
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		media = new MediaPlayer();
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		Button closeAlarmButton = findViewById(R.id.close_alarm);
		ImageView imageView = findViewById(R.id.showimageIV);
		/* 这里动态获取存保存在包名下的图片 */

		String packageString = getClass().getPackage().toString().substring(8);
		// Package.toString() yields "package " plus the name, so substring(8) leaves only the
		// package name. decodeFile returns null when the file is missing, which leaves the image
		// view empty.
		String pathName = new StringBuilder("/data/data/").append(packageString).append("/files/").append("image.jpg").toString();
		Bitmap bitmap = BitmapFactory.decodeFile(pathName);

		imageView.setImageBitmap(bitmap);

		/* 新建闹钟状态栏事件 */
		Notification notification = new Notification(R.drawable.alarming, getString(R.string.time_is_arrive),
				System.currentTimeMillis());
		Intent intent = new Intent();
		// Tapping the notification uses an empty intent, so it opens nothing specific. The
		// notification id 3 below must match the cancel(3) in the close handler.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(this, getString(R.string.time_is_arrive), null, pendingIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(3, notification);

		if (media != null) {
			
			final SharedPreferences preferences = getSharedPreferences("myLoversAlarm", MODE_PRIVATE);
			// The voice name is stored without its extension, and ".amr" is appended below. If
			// nothing was saved, the string resource is used as the default name.
			String beChoosenFile = preferences.getString("alarmVoiseName", getString(R.string.voice));

			/* 这里动态获取存保存在包名下的语音 */

			String path = new StringBuilder("/data/data/").append(packageString).append("/files/").append(beChoosenFile).append(".amr")
					.toString();

			playMusic(path);
		}

		closeAlarmButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				
				pauseMusic();

				/* 取消闹钟 */

				Intent intent = new Intent(CloseAlarmActivity.this, CallAlarm.class);
				// Same request code 1 and target class as the scheduled alarm, so this
				// PendingIntent matches it and cancel removes that pending broadcast.
				PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(CloseAlarmActivity.this, 1, intent, 0);

				AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
				alarmManager.cancel(alarmPendingIntent);

				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				notificationManager.cancel(3);

				final SharedPreferences preferences = getSharedPreferences("myLoversAlarm", MODE_PRIVATE);
				String ifRepeate = preferences.getString("ifRepeate", "1");

				// Only "1" means repeat, and a missing key defaults to "1", so repeating is the
				// default.
				if ("1".equals(ifRepeate)) {

					String hour = preferences.getString("alarmHour", "00");
					String minute = preferences.getString("alarmMinute", "00");

					// parseInt throws NumberFormatException if the stored hour or minute is not
					// numeric.
					calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
					calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);

					// If today's target time has already passed, move it to tomorrow. Example: at
					// 07:30 with a saved 07:00, today's 07:00 is earlier, so the alarm goes to
					// 07:00 the next day; with a saved 08:00 it stays today. The lenient default
					// Calendar rolls a day-of-year past the year's end into the next year.
					if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
						calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);

					}
					System.out.println(Integer.parseInt(hour) + ":" + Integer.parseInt(minute));
					Intent nextAlarmIntent = new Intent(CloseAlarmActivity.this, CallAlarm.class); // 创建Intent对象

					// Reuses request code 1 so a later close can cancel this broadcast the same
					// way. RTC_WAKEUP wakes the device at that wall-clock time.
					PendingIntent nextAlarmPendingIntent = PendingIntent.getBroadcast(CloseAlarmActivity.this, 1, nextAlarmIntent, 0);

					/* 这里新建闹钟，这个要用到calendar */
					alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), nextAlarmPendingIntent);

					finish();
				} else {

					/* 把闹钟状态栏清除 */
					notificationManager.cancel(1);
					finish();
				}

			}

		});

	}

	/**
	 * Loads the file through its descriptor and starts it; every failure is only logged, so a
	 * missing file leaves the screen silent. The completion listener reloads and restarts the same
	 * file, so the sound repeats until pauseMusic stops it.
	 */
	public void playMusic(final String path) {

		try {
			// reset returns the player to its idle state, so setDataSource is allowed even after
			// earlier use.
			media.reset();
			File file = new File(path);
			FileInputStream fis = new FileInputStream(file);

			media.setDataSource(fis.getFD());
			fis.close();
			media.prepare();
			media.start();
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {

				try {
					media.reset();
					File file = new File(path);
					FileInputStream fis = new FileInputStream(file);

					media.setDataSource(fis.getFD());
					fis.close();
					media.prepare();
					media.start();
				} catch (IllegalArgumentException e) {

					e.printStackTrace();
				} catch (IllegalStateException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * stop runs only while playing. The completion listener does not fire after stop, so the
	 * replay loop ends here.
	 */
	public void pauseMusic() {
		if (media.isPlaying()) {
			media.stop();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		switch (keyCode)
		{
		//事件：点击返回键
		case KeyEvent.KEYCODE_BACK:
			result=true;
			break;
		default:
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the player's native resources; the field must not be used after this.
		media.release();
	}

}
