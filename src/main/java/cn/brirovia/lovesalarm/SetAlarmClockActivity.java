/*
 * Lets the user set or cancel one alarm: a time picker, on/off and repeat toggles, a recording
 * chosen on a separate list screen, and a picture taken with the camera or picked from the
 * gallery. onResume rebuilds the screen from the "myLoversAlarm" preferences and from image.jpg in
 * the app's files directory. Values written by onActivityResult, saveSettings and saveBitmap
 * therefore appear the next time the activity resumes. Pressing save stores the preferences and
 * then either schedules a CallAlarm broadcast with AlarmManager plus an ongoing notification, or
 * cancels both. It then returns to LoversAlarmClockActivity. The schedule and cancel paths both
 * use request code 1 and notification id 1, which is how the cancel path finds what the save path
 * created.
 */
package cn.brirovia.lovesalarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.brirovia.lovesalarm.utils.CallAlarm;
import cn.brirovia.lovesalarm.utils.GetMemorySize;

import com.mobclick.android.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Calendar;

import net.prinevan.ad.AdLayout;

public class SetAlarmClockActivity extends Activity {

	private ImageButton saveIB, cancelIB;
	private ImageView choseAlarmVoiseIV, choseAlarmImageIV, alarmOpenIV,
			alarmRepeateIV, beChoosenImageIV;
	private TextView alarmVoiseTV;

	// 请求码：录音列表(1)/本地图片(2)/拍照(0)
	private static final int REQUEST_RECORDING = 1, REQUEST_GALLERY_IMAGE = 2,
			REQUEST_CAMERA_IMAGE = 0;
	/**
	 * Static, so the value outlives this activity instance, but onResume overwrites it from the
	 * "openOrClose" preference each time, and the save button reads it through saveSettings.
	 */
	private static boolean ifAlarmOpen = true;
	/**
	 * Public and static; the save button sets it to 2 for a repeating alarm and 1 for a one-time
	 * alarm just before scheduling, and nothing in this class reads it back.
	 */
	public static int ifRepeate = 0;
	/**
	 * Mirrors the "ifRepeate" preference as a boolean; onResume loads it and the repeat toggle
	 * flips it.
	 */
	private static boolean ifAlarmRepeate = true;
	// 闹钟时间
	private Calendar calendar = null;
	// 选择的录音文件名
	private String beChoosenFile;
	// 拍照图片的Uri
	private Uri fileUri;
	// 选择的图片
	private Bitmap bitmap;
	// 时间选择器
	private TimePicker timePicker;
	// 录音文件路径
	public static String path;
	// 广告
	AdLayout adLayout;

	/**
	 * Installs a process-wide crash handler before the layout is set, so a failure anywhere after
	 * this point sends the user back to the main screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取运行中的错误信息
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// The handler logs the message, starts the main activity and then ends the
				// process; the start must come before System.exit, which never returns.
				System.out.println(ex.getLocalizedMessage());
				Intent intent = new Intent(SetAlarmClockActivity.this,
						LoversAlarmClockActivity.class);
				startActivity(intent);
				// 结束自己
				System.exit(0);
			}
		});
		setContentView(R.layout.set);
		// 获取内存大小
		System.out.println(GetMemorySize.getAvailableInternalMemorySize()+"/"+GetMemorySize.getTotalInternalMemorySize());
		// 广告
        adLayout = findViewById(R.id.adlayout);  
        	// 设置竖屏
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			// Fixed portrait; together with the empty onConfigurationChanged, the layout is never
			// rebuilt for landscape.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// init must run before onResume, which uses every view that init looks up.
		init();

	}

	/**
	 * Runs after onCreate and again after every onActivityResult, so it is where a newly chosen
	 * recording name or a saved picture reaches the screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 从Preferences获取保存的设置，并设置界面
		SharedPreferences preferences = SetAlarmClockActivity.this
				.getSharedPreferences("myLoversAlarm", Context.MODE_PRIVATE);
		// Defaults when nothing has been saved yet: alarm off ("0"), repeat on ("1"), time 00:00,
		// and the R.string.voice placeholder as the recording name.
		String openOrCloseValue = preferences.getString("openOrClose", "0");
		beChoosenFile = preferences.getString("alarmVoiseName",
				getString(R.string.voice));
		String repeateValue = preferences.getString("ifRepeate", "1");
		String hourValue = preferences.getString("alarmHour", "00");
		String minuteValue = preferences.getString("alarmMinute", "00");
		// Showing the placeholder text here is what the save button later checks to reject an
		// alarm with no recording chosen.
		alarmVoiseTV.setText(beChoosenFile);
		if ("1".equals(openOrCloseValue)) {
			alarmOpenIV.setImageResource(R.drawable.bechoosen1);
			ifAlarmOpen = true;
		} else {
			alarmOpenIV.setImageResource(R.drawable.notbechoosen1);
			ifAlarmOpen = false;
		}
		if ("1".equals(repeateValue)) {
			alarmRepeateIV.setImageResource(R.drawable.bechoosen1);
			ifAlarmRepeate = true;
		} else {
			alarmRepeateIV.setImageResource(R.drawable.notbechoosen1);
			ifAlarmRepeate = false;
		}
		// parseInt accepts both the "00" default and the unpadded values saveSettings writes, e.g.
		// "7" for 07:00.
		timePicker.setCurrentHour(Integer.parseInt(hourValue));
		timePicker.setCurrentMinute(Integer.parseInt(minuteValue));
		// Package.toString() returns text starting with "package ", so cutting the first 8
		// characters leaves the package name used to build the private files path.
		String packageString = this.getClass().getPackage().toString()
				.substring(8);
		String pathName = "/data/data/" + packageString + "/files/image.jpg";
		// decodeFile gives null when no picture has been saved yet, which leaves the image view
		// empty.
		Bitmap bitmap = BitmapFactory.decodeFile(pathName);
		beChoosenImageIV.setImageBitmap(bitmap);
		// 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
	}

	/**
	 * 程序切换横竖屏时调用
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		// Nothing is rebuilt here, so the current view state is kept as it is.
		super.onConfigurationChanged(config);
		// 切换横竖屏时，不做任何操作
	}

	/**
	 * Each result is matched by the request code that startActivityForResult was given in the
	 * click listener.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		LayoutInflater inflater = LayoutInflater.from(this);
		// The preview dialog layout is inflated for every result, though only the two picture
		// cases show it.
		View imageDialog = inflater.inflate(R.layout.imagedialog, null);
		ImageView choosenImageIV = imageDialog
				.findViewById(R.id.choosenImageIV);
		switch (requestCode) {
		// The camera was told to write cameraTmp.png on external storage; that file is registered
		// with the media store to get a content URI that zoomBitmap can query.
		case REQUEST_CAMERA_IMAGE:
			// 调用摄像头
			try {
				// A cancelled capture, or one with no SD card to write to, leaves no picture.
				if (resultCode == RESULT_OK && isHasSdcard()) {
					// 获取SD卡路径
					File file = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/", "cameraTmp.png");
					ContentResolver cr = this.getContentResolver();
					/** 将图片及路径存入数据库 */
					String url = MediaStore.Images.Media.insertImage(cr,
							file.getAbsolutePath(), null, null);
					if (url == null) {
						break;
					}
					Uri uri = Uri.parse(url);
					bitmap = zoomBitmap(uri);
					if (bitmap == null) {
						break;
					}
					choosenImageIV.setImageBitmap(bitmap);
				} else {
					break;
				}
				// 是否保存
				new AlertDialog.Builder(SetAlarmClockActivity.this)
						.setView(imageDialog)
						.setTitle(getString(R.string.besure_image))
						.setPositiveButton(getString(R.string.besure),
								new DialogInterface.OnClickListener() {
									// The listener reads the field, not a local, so it saves the
									// bitmap decoded by this result.
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 保存图片
										saveBitmap(bitmap);
									}
								})
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
			} catch (FileNotFoundException e) {
				// insertImage throws this when cameraTmp.png is missing, for example when the
				// camera was started without an output file; no dialog is shown then.
				e.printStackTrace();
			}
			break;
		// Only MyRecordeFileListActivity.RESULT_CODE is accepted; any other result code leaves the
		// saved recording name unchanged.
		case REQUEST_RECORDING:
			// 调用自定义录音列表
			switch (resultCode) {
			case MyRecordeFileListActivity.RESULT_CODE:
				if (data != null) {
					// The name is written straight to preferences; onResume, which runs next,
					// copies it into alarmVoiseTV.
					beChoosenFile = data.getStringExtra("beChoosenFile");
					// 保存到Preferences
					SharedPreferences preferences = SetAlarmClockActivity.this
							.getSharedPreferences("myLoversAlarm",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("alarmVoiseName", beChoosenFile);
					editor.commit();
				}
				break;
			default:
				break;
			}
			break;
		// A cancelled pick returns null data and nothing happens; the picked URI goes through the
		// same scale-and-confirm steps as a camera shot.
		case REQUEST_GALLERY_IMAGE:
			// 调用手机图片查找
			if (data != null) {
				Uri uri = data.getData();
				bitmap = zoomBitmap(uri);
				if (bitmap != null) {
					choosenImageIV.setImageBitmap(bitmap);
					// 是否保存
					new AlertDialog.Builder(SetAlarmClockActivity.this)
							.setView(imageDialog)
							.setTitle(getString(R.string.besure_image))
							.setPositiveButton(getString(R.string.besure),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// 保存图片
											saveBitmap(bitmap);
										}
									})
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 处理bitmap
	 * 
	 * @param uri
	 * @return
	 */
	private Bitmap zoomBitmap(Uri uri) {
		// Looks up the file path for a content URI, decodes it at half size in each dimension,
		// then scales the result to exactly 300 by 300 pixels.
		Bitmap scaledBitmap;
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		// An empty cursor, or a second column that is no picture file, gives no bitmap.
		if (cursor == null) {
			scaledBitmap = null;
		} else if (!cursor.moveToFirst()) {
			cursor.close();
			scaledBitmap = null;
		} else {
			// Column index 1 of the query result is read as the file path.
			String imagePath = cursor.getString(1);
			cursor.close();
			// 以Options的方式处理bitmap
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			// A sample size of 2 decodes every second pixel in each direction, so a 1200 x 800
			// photo comes in as 600 x 400 and uses a quarter of the memory.
			opts.inSampleSize = 2;
			Bitmap sampledBitmap = BitmapFactory.decodeFile(imagePath, opts);
			if (sampledBitmap == null) {
				return null;
			}
			// 获取图像的宽高
			int width = sampledBitmap.getWidth();
			int height = sampledBitmap.getHeight();
			// 设置缩放比，将图片缩放成指定大小
			float scaleWidth = (float) 300 / width;
			// Width and height get separate factors, so the aspect ratio is not kept: 600 x 400
			// gives factors 0.5 and 0.75, and both sides end up at 300.
			float scaleHeight = (float) 300 / height;
			// 矩阵
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			// 获取缩放后的图片
			scaledBitmap = Bitmap.createBitmap(sampledBitmap, 0, 0, width, height, matrix,
					true);
		}

		return scaledBitmap;
	}

	/**
	 * 保存bitmap
	 * 
	 * @param bitmap
	 */
	private void saveBitmap(Bitmap bitmap) {
		// Compresses the picture to JPEG at full quality in memory, then writes it to image.jpg in
		// the private files directory, replacing any earlier picture.
		System.out.println("baocuntupian");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.JPEG, 100, baos);
		byte[] photodata = baos.toByteArray();
		String packageString = this.getClass().getPackage().toString()
				.substring(8);
		String pathName = "/data/data/" + packageString + "/files/image.jpg";
		File imageFile = new File(pathName);
		// Creates the files directory in case nothing has been written there yet; FileOutputStream
		// fails if the directory does not exist.
		imageFile.getParentFile().mkdirs();
		// The picture is shown as chosen only once it is written.
		try (FileOutputStream fstream = new FileOutputStream(imageFile);
				BufferedOutputStream stream = new BufferedOutputStream(fstream)) { // 建立缓冲流对象
			// try-with-resources closes the buffered stream and then the file stream, which
			// flushes the buffer before the file is closed.
			stream.write(photodata); // 将字节流写到流中
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		beChoosenImageIV.setImageBitmap(bitmap);
	}

	/**
	 * 初始化
	 */
	private void init() {
		// 获取TimePicker对象，并设置为24小时
		timePicker = findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);
		// 获取ImageButton对象
		saveIB = findViewById(R.id.saveIB);
		cancelIB = findViewById(R.id.cancelIB);
		// 获取ImageView对象
		alarmOpenIV = findViewById(R.id.alarmOpenIV);
		alarmRepeateIV = findViewById(R.id.alarmRepeateIV);
		alarmRepeateIV.setImageResource(R.drawable.bechoosen1);
		alarmOpenIV.setImageResource(R.drawable.notbechoosen1);
		choseAlarmVoiseIV = findViewById(R.id.choseAlarmVoiseIV);
		choseAlarmImageIV = findViewById(R.id.choseAlarmImageIV);
		// 获取TextView对象
		alarmVoiseTV = findViewById(R.id.alarmVoiseTV);
		// 为按钮绑定监听器
		saveIB.setOnClickListener(clickListener);
		cancelIB.setOnClickListener(clickListener);
		choseAlarmVoiseIV.setOnClickListener(clickListener);
		choseAlarmImageIV.setOnClickListener(clickListener);
		alarmOpenIV.setOnClickListener(clickListener);
		alarmRepeateIV.setOnClickListener(clickListener);
		// 获取当前系统时间
		calendar = Calendar.getInstance();
		// Only the date part of this calendar is used later; the save button replaces the hour,
		// minute, second and millisecond.
		calendar.setTimeInMillis(System.currentTimeMillis());
		// 闹钟图片
		beChoosenImageIV = findViewById(R.id.beChoosenImageIV);
	}

	/**
	 * 判断SD卡是否存在
	 * 
	 * @return
	 */
	public static boolean isHasSdcard() {
		// MEDIA_MOUNTED means external storage is present and can be read and written; every other
		// state counts as no card.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * One listener serves every control by comparing the clicked view with each field; the checks
	 * are separate ifs, but a view matches only one of them.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == saveIB) {
				if (ifAlarmOpen) {
					// The text still being the placeholder means no recording has been chosen yet,
					// so nothing is saved or scheduled.
					if (getString(R.string.voice).equals(
							alarmVoiseTV.getText().toString())) {
						Toast.makeText(SetAlarmClockActivity.this,
								R.string.please_choose_voice, Toast.LENGTH_SHORT)
								.show();
					} else {
						// 获取TimePicker中设置的时间
						int hour = timePicker.getCurrentHour();
						int minute = timePicker.getCurrentMinute();
						System.out.println(hour + ":" + minute);
						// 设置闹钟时间
						calendar.set(Calendar.HOUR_OF_DAY, hour);
						calendar.set(Calendar.MINUTE, minute);
						// Seconds and milliseconds are cleared so the alarm fires at the start of
						// the chosen minute.
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						// 保存设置
						saveSettings();
						// 获取录音文件路径：
						String packageString = SetAlarmClockActivity.this
								.getClass().getPackage().toString()
								.substring(8);
						// The recording is expected in the app's private files directory under the
						// chosen name; this value is kept in the public static path field.
						path = "/data/data/" + packageString + "/files/"
								+ beChoosenFile + "";
						// 假如是循环闹钟
						if (ifAlarmRepeate) {
							System.out.println("");
							ifRepeate = 2;
							// If the chosen time has already passed today it moves to tomorrow;
							// for example, at 22:30 a time of 07:00 becomes 07:00 the next day.
							// The Calendar is lenient, so adding a day on 31 December rolls over
							// to 1 January.
							if (System.currentTimeMillis() > calendar
									.getTimeInMillis()) {
								// 当设置的时间早于当前时间时，计划设置在第二天
								calendar.set(Calendar.DAY_OF_YEAR,
										calendar.get(Calendar.DAY_OF_YEAR) + 1);
							}
							// 创建intent给AlarmManager,闹钟触发时启动CallAlarm
							Intent intent = new Intent(
									SetAlarmClockActivity.this,
									CallAlarm.class);
							// Request code 1 with an intent for CallAlarm forms the same
							// PendingIntent as the cancel path, so a new alarm replaces any
							// earlier one instead of adding to it.
							PendingIntent pendingIntent = PendingIntent
									.getBroadcast(SetAlarmClockActivity.this, 1,
											intent, 0);
							// 获取AlarmManager
							AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
							// 设置实例，并开启
							alarmManager.set(AlarmManager.RTC_WAKEUP,
									calendar.getTimeInMillis(), pendingIntent);
							// 创建通知
							Notification notification = new Notification(
									R.drawable.alarm,
									getString(R.string.alarm_set_success),
									System.currentTimeMillis());
							// Ongoing means the user cannot swipe the notification away; only
							// manager.cancel(1) in the off branch removes it.
							notification.flags = Notification.FLAG_ONGOING_EVENT;
							Intent contentIntent = new Intent(
									SetAlarmClockActivity.this,
									SetAlarmClockActivity.class);
							// Tapping the notification reopens this screen; FLAG_UPDATE_CURRENT
							// reuses any pending intent already made with request code 1.
							PendingIntent contentPendingIntent = PendingIntent
									.getActivity(SetAlarmClockActivity.this, 1,
											contentIntent,
											PendingIntent.FLAG_UPDATE_CURRENT);
							notification
									.setLatestEventInfo(
											SetAlarmClockActivity.this,
											getString(R.string.alarm_set_success),
											hour
													+ ":"
													+ minute
													+ "/"
													+ getString(R.string.alarm_set_repeate),
											contentPendingIntent);
							NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							// Id 1 makes each new notification replace the earlier one.
							manager.notify(1, notification);
							// 是循环闹钟
							Toast.makeText(SetAlarmClockActivity.this,
									R.string.alarm_set_repeate,
									Toast.LENGTH_SHORT).show();
						} else {
							// 不是循环闹钟
							System.out.println("");
							ifRepeate = 1;
							if (System.currentTimeMillis() > calendar
									.getTimeInMillis()) {
								calendar.set(Calendar.DAY_OF_YEAR,
										calendar.get(Calendar.DAY_OF_YEAR) + 1);
							}
							// 创建intent给AlarmManager
							Intent intent = new Intent(
									SetAlarmClockActivity.this,
									CallAlarm.class);
							PendingIntent pendingIntent = PendingIntent
									.getBroadcast(SetAlarmClockActivity.this, 1,
											intent, 0);
							// 获取AlarmManager
							AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
							// 设置实例，并开启
							alarmManager.set(AlarmManager.RTC_WAKEUP,
									calendar.getTimeInMillis(), pendingIntent);
							// 创建通知
							Notification notification = new Notification(
									R.drawable.alarm,
									getString(R.string.alarm_set_success),
									System.currentTimeMillis());
							notification.flags = Notification.FLAG_ONGOING_EVENT ;
							Intent contentIntent = new Intent(
									SetAlarmClockActivity.this,
									SetAlarmClockActivity.class);
							PendingIntent contentPendingIntent = PendingIntent
									.getActivity(SetAlarmClockActivity.this, 1,
											contentIntent,
											PendingIntent.FLAG_UPDATE_CURRENT);
							notification
									.setLatestEventInfo(
											SetAlarmClockActivity.this,
											getString(R.string.alarm_set_success),
											hour + ":" + minute, contentPendingIntent);
							NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							manager.notify(1, notification);
						}
						// 提示设置成功
						Toast.makeText(SetAlarmClockActivity.this,
								R.string.alarm_set_success, Toast.LENGTH_SHORT)
								.show();
						// 返回主界面
						Intent homeIntent = new Intent(SetAlarmClockActivity.this,
								LoversAlarmClockActivity.class);
						// CLEAR_TOP removes any activities stacked above an existing main screen
						// instead of adding another copy.
						homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						finish();
						startActivity(homeIntent);
					}
				} else {
					// 如果闹钟设置没有打开，则保存设置，并取消闹钟
					saveSettings();
					// 提示取消
					Toast.makeText(SetAlarmClockActivity.this,
							R.string.alarm_set_cancel, Toast.LENGTH_SHORT)
							.show();
					// 创建intent给AlarmManager
					Intent intent = new Intent(SetAlarmClockActivity.this,
							CallAlarm.class);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(
							SetAlarmClockActivity.this, 1, intent, 0);
					// 获取AlarmManager
					AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
					// 取消
					alarmManager.cancel(pendingIntent);
					NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					manager.cancel(1);
					// 返回主界面
					Intent homeIntent = new Intent(SetAlarmClockActivity.this,
							LoversAlarmClockActivity.class);
					homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
					startActivity(homeIntent);
				}

			}
			if (v == cancelIB) {
				// 返回主界面
				Intent intent = new Intent(SetAlarmClockActivity.this,
						LoversAlarmClockActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(intent);
			}
			if (v == choseAlarmVoiseIV) {
				// 调用自定义录音列表
				Intent intent = new Intent(SetAlarmClockActivity.this,
						MyRecordeFileListActivity.class);
				// The list returns its choice through onActivityResult under REQUEST_RECORDING.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, REQUEST_RECORDING);
			}
			if (v == choseAlarmImageIV) {
				String items[] = { getString(R.string.local_image),
						getString(R.string.camera) };
				new AlertDialog.Builder(SetAlarmClockActivity.this)
						.setItems(items,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Item 0 opens the gallery and item 1 the camera, in the
										// order of the items array.
										switch (which) {
										case 0:
											Intent galleryIntent = new Intent(
													Intent.ACTION_GET_CONTENT);
											galleryIntent.setType("image/*");
											startActivityForResult(galleryIntent,
													REQUEST_GALLERY_IMAGE);
											break;
										case 1:
											// 调用摄像头
											Intent cameraIntent = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);
											// Without a mounted card no output file is given, and
											// the camera result case then finds no card and
											// ignores the result.
											if (isHasSdcard()) {
												// 获取SD卡路径
												File file = new File(
														Environment
																.getExternalStorageDirectory()
																.getAbsolutePath()
																+ "/",
														"cameraTmp.png");
												System.out.println("");
												// fileUri is stored for the capture; the result
												// handler rebuilds the same path rather than reading
												// this field.
												fileUri = Uri.fromFile(file);
												cameraIntent.putExtra(
														MediaStore.EXTRA_OUTPUT,
														fileUri);
											}
											startActivityForResult(cameraIntent,
													REQUEST_CAMERA_IMAGE);

											break;
										}
									}
								}).show();

			}
			// The two toggles only flip the in-memory flag and its image; nothing is stored until
			// save is pressed.
			if (v == alarmOpenIV) {
				if (ifAlarmOpen) {
					ifAlarmOpen = false;
					alarmOpenIV.setImageResource(R.drawable.notbechoosen1);
				} else {
					ifAlarmOpen = true;
					alarmOpenIV.setImageResource(R.drawable.bechoosen1);
				}
			}
			if (v == alarmRepeateIV) {
				if (ifAlarmRepeate) {
					ifAlarmRepeate = false;
					alarmRepeateIV.setImageResource(R.drawable.notbechoosen1);
				} else {
					ifAlarmRepeate = true;
					alarmRepeateIV.setImageResource(R.drawable.bechoosen1);
				}
			}
		}
	};

	/**
	 * 保存设置
	 */
	private void saveSettings() {
		// Booleans are stored as "1"/"0" strings to match what onResume compares against.
		String openOrClose;
		if (ifAlarmOpen) {
			openOrClose = "1";
		} else {
			openOrClose = "0";
		}
		String ifAlarmRepeateString;
		if (ifAlarmRepeate) {
			ifAlarmRepeateString = "1";
		} else {
			ifAlarmRepeateString = "0";
		}
		// The recording name is read from the text view, so the R.string.voice placeholder is
		// stored when no recording was chosen.
		String alarmVoiseName = alarmVoiseTV.getText().toString();
		// 保存到Preferences
		SharedPreferences preferences = SetAlarmClockActivity.this
				.getSharedPreferences("myLoversAlarm", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("openOrClose", openOrClose);
		editor.putString("alarmVoiseName", alarmVoiseName);
		editor.putString("ifRepeate", ifAlarmRepeateString);
		// Hour and minute are stored without padding, e.g. "7", which parseInt in onResume reads
		// back correctly.
		editor.putString("alarmHour", timePicker.getCurrentHour() + "");
		editor.putString("alarmMinute", timePicker.getCurrentMinute() + "");
		// commit writes synchronously, so the values are on disk before the activity finishes and
		// the main screen starts.
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 广告
        if(adLayout!=null) adLayout.onDestroy();
	}

}
