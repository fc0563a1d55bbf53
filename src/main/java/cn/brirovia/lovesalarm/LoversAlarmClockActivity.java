/*
 * Shows a live clock and date on the main screen and opens a popup panel where the user records
 * short voice clips, then lists, plays, renames and deletes them and sets the media volume. A
 * background thread refreshes shared time strings each second and posts message 0 to myHandler,
 * which writes them to the views on the UI thread. The same strings also name each new recording.
 * While recording, a Timer runs MyTimerTask, which counts seconds and posts to TimerHandler; that
 * handler updates the label and stops the recording after 30 seconds. Clips are .amr files in the
 * app's files directory, and showRecordeFileName rebuilds the list after every change.
 */
package cn.brirovia.lovesalarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovia.lovesalarm.utils.GetMemorySize;
import cn.brirovia.lovesalarm.utils.ReadSDcardFiles;

import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.AdLayout;
import net.prinevan.ad.manager.AdManager;
import net.frontapp.international.AppService;

public class LoversAlarmClockActivity extends Activity {   
    private TextView timeTV;
    private TextView dateTV;
    private String realHour;//时
    private String realMinute; //分
    private String realSecond;//秒
    private String realDay;//日
    private String realWeekDay;//星期
    private String realMonth;//月
    private int year;
	private ImageButton setIB;
	private ImageButton goRecordeIB;
	private ImageView  homeIV;
	private PopupWindow popupWindow = null;
	private ImageButton quitRecordeIB;
	private ImageButton startRecordeIB;
	private MediaRecorder mediaRecorder = null;
	/**
	 * Cleared by voiceRecord and set again by stopRecord; clickListener reads it to decide whether
	 * a press of startRecordeIB starts or stops a recording.
	 */
	private boolean notRecording = true;//是否录音
	private ListView recordeNameLV;//显示所有录的音文件名称
	private ArrayList<File> recordeFilePathArrayList; //录音文件全路径集合
	/**
	 * Filled in the same pass as recordeFilePathArrayList by showRecordeFileName, so one index
	 * addresses both a file and its shown name; the rename, play and delete actions rely on this.
	 */
	private ArrayList<String> recordeNameArrayList;//录音文件名称集合
	private String recordeTimeNameString;//当前录音的时间，用于录音文件命名
	/**
	 * True when the next press of playRecordeIB should start playback; set false when playback
	 * starts and true again on pause, on completion or when the panel is closed.
	 */
	private boolean ifPlay = true;//判断歌曲是否暂停
	private MediaPlayer mediaPlayer = null;
	private ImageButton playRecordeIB;
	private SeekBar voiceSeekBar;
	private TextView recordedTimeTV; 
	private TimerHandler timerHandler = null;
	private Timer timer = null;
	private MyTimerTask task = null;
	/**
	 * Seconds elapsed in the current recording. MyTimerTask raises it, TimerHandler shows it, and
	 * every stop resets it to 0.
	 */
	private int recordedSeconds = 0;	
	/**
	 * 1 while a recording is being timed and 0 after a stop. MyTimerTask and TimerHandler both
	 * check it, so ticks that arrive after a stop change nothing.
	 */
	private int timerCounting = 1;
	private ImageView audioUpIV;
	private ImageView audioDownIV;
	private AudioManager audioManager = null;
	private ImageView productInfoIV;
	AdLayout adLayout;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any uncaught exception on any thread prints its message, starts this activity again and
        // ends the process, so a crash relaunches the main screen.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler() {  
            @Override  
            public void uncaughtException(Thread thread, Throwable ex) {  
                System.out.println(ex.getLocalizedMessage());
                
                Intent intent = new Intent(LoversAlarmClockActivity.this,LoversAlarmClockActivity.class);
        		startActivity(intent);
                System.exit(0); 
                
                
            }  
        });  
        setContentView(R.layout.main);   
        AppService.initSDK(this);
        System.out.println(GetMemorySize.getAvailableInternalMemorySize()+"/"+GetMemorySize.getTotalInternalMemorySize());
         adLayout = findViewById(R.id.adlayout);
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//固定竖屏
        }
        
        init();
	}
	@Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);	
		}
	@Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
	@Override
	protected void onStop() {
		// Closes the recording popup whenever the activity stops, so the panel doesn't stay over a
		// screen that is no longer visible.
		if(popupWindow!=null){
			popupWindow.dismiss();
		}
		super.onStop();
	}
	//初始化
	private void init() {		
		timeTV = findViewById(R.id.timeTV);
		dateTV = findViewById(R.id.dataTV);		
		setIB = findViewById(R.id.setIB);	
		goRecordeIB = findViewById(R.id.goRecordeIB);
		homeIV = findViewById(R.id.homeIV);
		productInfoIV = findViewById(R.id.productInfoIV);
		// All four main-screen controls share clickListener, which tells them apart by comparing
		// the clicked view with each field.
		setIB.setOnClickListener(clickListener); 
		goRecordeIB.setOnClickListener(clickListener);
		homeIV.setOnClickListener(clickListener);
		productInfoIV.setOnClickListener(clickListener);
	
		//记录系统时间线程
		new Thread(clockUpdater).start();
	}
	/**
	 * Created with the activity on the UI thread, so clockUpdater can post time updates that change
	 * views.
	 */
	private Handler myHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Only message 0 is sent, by clockUpdater. It shows the strings getSystemTime last
			// wrote; for example, hour 9 and minute 5 appear as 09:05.
			switch (msg.what) {
			case 0:
				timeTV.setText(realHour+":"+realMinute);
				dateTV.setText(year+"/"+realMonth+"/"+realDay+" "+realWeekDay);
				break;

			default:
				break;
			}
		}
		
	};
	//记录系统时间线程
		private Runnable clockUpdater = new Runnable() {
			
			@Override
			public void run() {
				// Refreshes the time once a second until the activity is destroyed. An interrupt is
				// swallowed.
				while (!isDestroyed()) {
					// getSystemTime writes the shared time strings here on the background thread,
					// and the message then has the handler read them on the UI thread.
					getSystemTime();
					myHandler.sendEmptyMessage(0);
					
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}
		};
		//获取系统时间
		private void getSystemTime() {
			Time t=new Time();
			t.setToNow();
			int hour=t.hour;//时
			int minute=t.minute;//分
		    year=t.year;//年
			// Time.month counts from 0, so March (month 2) becomes 3 here.
			int month = t.month+1;//月
			int day = t.monthDay;//日
			int weekDay = t.weekDay;//0天日 1天一 2天二 3天三 4天四 5天五 6天六
			// Each field below 10 gets a leading zero, so minute 5 becomes "05" while hour 14
			// stays "14"; this gives fixed-width text both on the clock and in voiceRecord's file
			// names.
			int second = t.second;
			//秒
			realSecond = second < 10 ? "0"+second :""+second;//秒
			//分
			realMinute = minute < 10 ? "0"+minute :""+minute;//分
			//时
			realHour = hour < 10 ? "0"+hour :""+hour;//时
			//日
			realDay = day < 10 ? "0"+day : ""+day ;//日
			//月
			realMonth = month < 10 ? "0"+month : ""+month ;//月
		    //星期
			switch (weekDay) {
			// Weekday 0 maps to the week_seven string, and days 1 to 6 map to the string of their
			// own number.
			case 0:
					realWeekDay = this.getString(R.string.week_seven);
				break;
			case 1:
					realWeekDay = this.getString(R.string.week_one);
				break;
			case 2:
					realWeekDay = this.getString(R.string.week_two);
				break;
			case 3:
					realWeekDay = this.getString(R.string.week_three);
				break;
			case 4:
					realWeekDay = this.getString(R.string.week_four);
				break;
			case 5:
					realWeekDay = this.getString(R.string.week_five);
				break;
			case 6:
					realWeekDay = this.getString(R.string.week_six);
				break;

			// An unexpected weekday leaves realWeekDay as it was.
			default:
				break;
			}		
		}	
		//按钮事件
		private View.OnClickListener clickListener = new View.OnClickListener() {
			// The last product-info dialog shown. It is kept so the settings button, the confirm
			// button and the auto-close timer can all dismiss it.
			private AlertDialog productInfoDialog =null;
			
			@Override
			public void onClick(View v) {
				//设置
				if(v == setIB){
					Intent intent = new Intent(LoversAlarmClockActivity.this,SetAlarmClockActivity.class);				
					if(productInfoDialog != null){
						productInfoDialog.dismiss();
					}
					LoversAlarmClockActivity.this.finish();
					startActivity(intent);
				}
				//进入录音
				if(v == goRecordeIB){
					// Each press builds a new popup with fresh views and a new MediaPlayer.
					createpopupWindow();
				}
				//退出录音
				if(v == quitRecordeIB){
					//如果点击退出录音时，音乐正在播放，则停止播放
					if(mediaPlayer.isPlaying()){
						mediaPlayer.stop();
					}
					// The player is released here, so the popup's play controls need the new
					// MediaPlayer that the next createpopupWindow call creates.
					mediaPlayer.release();
					// Resetting ifPlay means the next panel starts in the play state.
					ifPlay = true;
					// A recording still running is stopped as the stop button does.
					if(notRecording==false){
						stopRecord();
						timer.cancel();
						recordedSeconds = 0;
						timerCounting = 0;
					}
					popupWindow.dismiss();
				}
				//返回手机主页
				if(v == homeIV){
					// Sends a home-screen intent and finishes this activity, so the clock screen
					// is closed rather than left in the background.
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addCategory(Intent.CATEGORY_HOME);
					LoversAlarmClockActivity.this.finish();
					startActivity(intent);
				}	
				//产品信息
				if(v == productInfoIV){
								
					View view = LayoutInflater.from(LoversAlarmClockActivity.this).inflate(R.layout.productinfo, null);	
					TextView textView = view.findViewById(R.id.textView3);
					
					// The whole email string becomes one clickable span. The LinkMovementMethod
					// set below is what lets the TextView pass taps on to it.
					SpannableString mailLink = new SpannableString(getString(R.string.gmail));
					//设置事件 
					mailLink.setSpan(new ClickableSpan() {
						
						@Override
						public void onClick(View widget) {
								//设置文本内容的点击事件
								Uri uri = Uri.parse("mailto:"+getString(R.string.gmail)); 
								// ACTION_SENDTO with a mailto: URI asks a mail app to compose a
								// message to that address.
								Intent mailIntent = new Intent(Intent.ACTION_SENDTO, uri); 
								startActivity(mailIntent); 
								
							}
						}, 0, mailLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					
					textView.setText(mailLink);
					textView.setMovementMethod(LinkMovementMethod.getInstance());	
					
					productInfoDialog = new AlertDialog.Builder(LoversAlarmClockActivity.this)
					.setView(view)
					.setPositiveButton(getString(R.string.besure), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							productInfoDialog.dismiss();
						}
					}).show();
					
					// The dialog closes itself 5000 ms (5*1000) after opening. The one-shot timer
					// then cancels itself so that its thread ends.
					Timer dismissTimer = new Timer();
					//创建延迟任务
					TimerTask timerTask = new TimerTask() {
						
						@Override
						public void run() {
							productInfoDialog.dismiss();
							dismissTimer.cancel();
						}
					};
					dismissTimer.schedule(timerTask, 5*1000);
					
				}	
				//开始录音
				if(v == startRecordeIB){
					// notRecording is true while idle. A press then starts recording, and the next press
					// stops it.
					if(notRecording==true){
					
						// Recording starts only with fewer than five saved clips and at least 100
						// available, in GetMemorySize's units. For example, four clips with 200
						// free pass, but five clips fail.
						long availableSize = GetMemorySize.getAvailableInternalMemorySize();
						int count = recordeFilePathArrayList.size();
						
						if(count<5&&availableSize>=100){
							
						System.err.println(count+"^^^^^^^^^^^^^^^^^^^^^^");		
						// A daemon Timer, so its thread does not keep the process alive.
						timer = new Timer(true) ;
						task = new MyTimerTask();
						timerHandler = new TimerHandler();
						
						// First tick runs at once and then every 1000 ms. timerCounting = 1 lets
						// MyTimerTask count.
						timer.schedule(task, 0, 1000);
						timerCounting = 1;
						
						// Refreshes the time strings right before voiceRecord joins them into the
						// file name, so the name reflects this second rather than the last clock
						// tick.
						getSystemTime();
						voiceRecord();
						//当未录音时，语音输入有效
					}else{
						// Past the limit, the button is disabled. Only a delete in MyAdpter turns
						// it back on.
						startRecordeIB.setEnabled(false);
						startRecordeIB.setImageResource(R.drawable.no_recorded);							
					}
				}else{
					// A manual stop cancels the timer and sets timerCounting to 0, so ticks still queued no
					// longer touch the label.
					stopRecord();
					//当结束录音时，录音时间清0，重画
					recordedTimeTV.setText("");
					timer.cancel();
					recordedSeconds = 0;
					timerCounting = 0;
				}
			}
				//播放录音
				if(v == playRecordeIB){
					// With ifPlay true, start() resumes a paused clip or replays a finished one.
					// Otherwise a press pauses the clip only if it is playing.
					if(ifPlay == true){
						
						mediaPlayer.start();
						ifPlay = false;
						playRecordeIB.setImageResource(R.drawable.pause);

					}else if(mediaPlayer.isPlaying()){
						mediaPlayer.pause();						
						ifPlay = true;
						playRecordeIB.setImageResource(R.drawable.play);
					}	
				}
				//增大音量
				if(v == audioUpIV){			
				  // Raises the media volume by one step without showing system volume UI (flags 0)
				  // and copies the new level to the seek bar. setProgress from code reaches
				  // SeekBarListener with fromUser false, so it does not set the volume a second
				  // time.
				  audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
				  int volume = audioManager.getStreamVolume( AudioManager.STREAM_MUSIC);
				  voiceSeekBar.setProgress(volume);  
				  
				}
				//减小音量
				if(v == audioDownIV){
				  // Same as the raise branch but one step down; at the lowest level the volume
				  // stays where it is.
				  audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
				  int volume = audioManager.getStreamVolume( AudioManager.STREAM_MUSIC);
				  voiceSeekBar.setProgress(volume); 
				}
			}
		};
	//语音录入
	private void voiceRecord() {
		// The button switches to the stop icon, matching the next press, which stops the
		// recording.
		startRecordeIB.setImageResource(R.drawable.stop_recorde);
		// A new recorder is made for each recording. Source, format and encoder are set in this
		// order, before setOutputFile and prepare.
		mediaRecorder = new MediaRecorder();
		//设置音频录入源
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		//设置输出文件的格式
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);			
		//设置音频的编码格式
	    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		
	    // Joins the year with the zero-padded month, day, hour, minute and second. For example,
	    // month 3, day 7 at 09:05:02 adds 0307090502 after the year. Two recordings in the same
	    // second get the same name.
	    recordeTimeNameString = year + realMonth + realDay + realHour + realMinute + realSecond ;
		// substring(8) skips the eight-character "package " prefix that Package.toString puts
		// before the name, giving /data/data/<package>/files/.
		String filesPath = "/data/data/"+this.getClass().getPackage().toString().substring(8)+"/files/";
		String recFilePath = filesPath+recordeTimeNameString + ".amr";
			
			File filesDir =new File(filesPath); 
			if(filesDir.isDirectory()&&!filesDir.exists()){
				filesDir.mkdirs();
			}

			File file = new File(recFilePath);	

			

			// A failure to create the file is only printed; setOutputFile and prepare still run.
			if(!file.exists()){
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			mediaRecorder.setOutputFile(recFilePath);
			
			// If prepare or start throws, the error is printed but notRecording is still cleared
			// below, so the next press goes to stopRecord, which catches the failing stop().
			try {
				//准备
				mediaRecorder.prepare();
				//开始录制
				mediaRecorder.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			notRecording = false;		
	}
	//停止录音
	private void stopRecord() {
		// Does nothing when no recorder exists, so a stop without a start leaves the icons and the
		// list unchanged.
		if(mediaRecorder!=null){
			// stop() throws when the recorder never started or has no data yet. The recorder is
			// then released; a new MediaRecorder is created for each recording.
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
			startRecordeIB.setImageResource(R.drawable.start_recorde);
			notRecording = true;
			// Rescans the directory so the new clip shows up in the list before the limit is
			// checked.
			showRecordeFileName();		
			long availableSize = GetMemorySize.getAvailableInternalMemorySize();
			int count = recordeFilePathArrayList.size();
			// The limit is checked again with the clip just saved. A fifth clip disables the
			// button and shows the R.string.b message.
			if(count>=5||availableSize<100){
				startRecordeIB.setEnabled(false);
				startRecordeIB.setImageResource(R.drawable.no_recorded);
				Toast.makeText(LoversAlarmClockActivity.this, R.string.b, Toast.LENGTH_LONG).show();
			}	
		}		
	}
	//显示手机可用内存
	public void logMemorySize(){
		 // Prints the total and available internal memory to the error stream.
		 Long totalSize =GetMemorySize.getTotalInternalMemorySize();
		 Long availableSize = GetMemorySize.getAvailableInternalMemorySize();
		 System.err.println(totalSize+"/"+availableSize);
	}
	//显示录音文件名称
	private void showRecordeFileName(){
		String packageString = this.getClass().getPackage().toString().substring(8);
		String path = "/data/data/"+packageString+"/files/";
		File file = new File(path);
		// Creates the directory if needed, so the scan below has a folder to read even before the
		// first recording.
		if(!file.exists()){
			file.mkdirs();
		}
		ReadSDcardFiles sdFiles = new ReadSDcardFiles(".amr",path);
		recordeFilePathArrayList = sdFiles.getAllFiles();//最新录制的放在前面
		//反转取出文件的集合
		Collections.reverse(recordeFilePathArrayList);
	
		if(recordeFilePathArrayList!=null){
			
			recordeNameArrayList = new ArrayList<String>();
			
			for(File f:recordeFilePathArrayList){
				// The shown name is the text before the first dot, so memo.amr shows as memo and
				// my.memo.amr shows only my.
				recordeNameArrayList.add(f.getName().split("\\.")[0]);
			}
			
			// A new adapter over the fresh name list replaces the old one, which redraws the list.
			MyAdpter adapter = new MyAdpter(LoversAlarmClockActivity.this, recordeNameArrayList);

			recordeNameLV.setAdapter(adapter);
		}
	}
	/**
	 * Shows one row per recording name, each with a delete icon. Row positions match
	 * recordeFilePathArrayList, which the delete action reads directly.
	 */
	class MyAdpter extends BaseAdapter
	{  	
		private Context context;
		private ArrayList<String> recordeFileNameList; 
		/** 定义构造函数 */
		public MyAdpter(Context context, ArrayList<String> recordeFileNameList) {
			this.context = context;
			this.recordeFileNameList = recordeFileNameList;
		
		}
		
		/** 得到Item的总数*/
		public int getCount() {
			return recordeFileNameList.size();
		}

		/** 得到Item代表的对象*/
		public Object getItem(int position) {
			return recordeFileNameList.get(position);
		}

		/** 得到Item的id*/
		public long getItemId(int position) {
			return position;
		}

		/** 得到Item的View视图*/
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// Inflates a new row on every call without reusing convertView.
			View view = LayoutInflater.from(context).inflate(R.layout.recordenameitem, null);			
			TextView recordeNameTV = view.findViewById(R.id.recordeNameTV);
			recordeNameTV.setText(recordeFileNameList.get(position));
			
			ImageView deleteRecordeIV = view.findViewById(R.id.deleteRecordeIV);
			
			deleteRecordeIV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(LoversAlarmClockActivity.this)
					.setTitle(R.string.sure_delete)
					.setPositiveButton(R.string.besure, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Deletes by position in the activity's file list. This matches this
							// adapter's names because both lists come from the same
							// showRecordeFileName pass.
							File file = recordeFilePathArrayList.get(position);	
							file.delete();
							
							//如果删除的文件名称等于当前设置的闹铃时钟使用的语音名称时
							String name = recordeFileNameList.get(position);
							// If the deleted clip was the alarm's chosen voice (alarmVoiseName in
							// the myLoversAlarm preferences), the preference is set to the
							// R.string.voice text instead.
							SharedPreferences preferences = getSharedPreferences("myLoversAlarm", MODE_PRIVATE);
							String alarmNameString = preferences.getString("alarmVoiseName", "");
							if(name.equals(alarmNameString)){
								SharedPreferences.Editor editor = preferences.edit();
								editor.putString("alarmVoiseName", getString(R.string.voice));
								editor.commit();
								Toast.makeText(LoversAlarmClockActivity.this, R.string.a, Toast.LENGTH_LONG).show();
							}
							
							// Rescans and rebinds the list, so positions line up with the files
							// that remain.
							showRecordeFileName();
							
							//删除完成时判断当前可用内存是否大于100
							long availableSize = GetMemorySize.getAvailableInternalMemorySize();
							//录音文件集合小于5时，没有内存不足
							if(recordeFilePathArrayList.size()<5&&availableSize>100){
								startRecordeIB.setEnabled(true);
								startRecordeIB.setImageResource(R.drawable.start_recorde);
							}
						}
					}).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						
						}
					}).show();
				}
			});
			return view;
		}
	}
	/**
	 * A long press on a clip opens a rename dialog. The rename is done by copying the file to the
	 * new name and then deleting the old file.
	 */
	private OnItemLongClickListener renameRecordeListener = new OnItemLongClickListener() {

		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {

				final RelativeLayout setNameLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.setclockname, null);
				final AlertDialog renameDialog = new AlertDialog.Builder(LoversAlarmClockActivity.this)
				.setView(setNameLayout).show(); 
				ImageView closeSetRecordeNameIV = setNameLayout.findViewById(R.id.closeSetRecordeName);
				// The old name is captured now, so after the rename it can still be compared with
				// the saved alarm voice.
				final String name = recordeNameArrayList.get(position);
				//关闭设置名称界面
				closeSetRecordeNameIV.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						renameDialog.dismiss();
					}
				});
				//确定名称更改后为新的录音文件名称
				ImageView setRecordeNameIV = setNameLayout.findViewById(R.id.setRecordeNameIV);
				setRecordeNameIV.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						EditText alarmNameET = setNameLayout.findViewById(R.id.alarmNameET); 
						String alarmName = alarmNameET.getText().toString(); 
						// Acts only when the new name is non-empty and differs from the current
						// one; otherwise the dialog just closes.
						if((!alarmName.equals(recordeNameArrayList.get(position)))&&!"".equals(alarmName)){
							String oldPath = recordeFilePathArrayList.get(position).toString();
							// Here this is the anonymous listener, which sits in the same package,
							// so the path matches the one voiceRecord uses.
							String packageName = this.getClass().getPackage().toString().substring(8);
							// If a clip already has the new name, FileOutputStream overwrites it.
							String newPath = "/data/data/"+packageName+"/files/"+alarmName+".amr";

							// A failed copy keeps the recording under its old name.
							if(!copyFile(oldPath, newPath)){
								renameDialog.dismiss();
								return;
							}
							//删除重命名之前的录音文件
							File file = recordeFilePathArrayList.get(position);
							file.delete();
							renameDialog.dismiss();
							//如果删除的文件名称等于当前设置的闹铃时钟使用的语音名称时
							SharedPreferences preferences = getSharedPreferences("myLoversAlarm", MODE_PRIVATE);
							String alarmNameString = preferences.getString("alarmVoiseName", "");

							System.err.println(alarmNameString+"/"+name);
							
							
							// If the renamed clip was the alarm's voice, the preference follows it
							// to the new name.
							if(name.equals(alarmNameString)){
								SharedPreferences.Editor editor = preferences.edit();
								editor.putString("alarmVoiseName", alarmName);
								editor.commit();
							}
							showRecordeFileName();
						}else{
							renameDialog.dismiss();
						}
					}			
				});
			// Returning true consumes the long press, so the item click that plays a clip does not
			// also fire.
			return true;
		}
	};
	//播放录音
	private OnItemClickListener playRecordeListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			//当播放按钮恢复为可用
			playRecordeIB.setEnabled(true);
			
			// The path is looked up by list position, which lines up with the shown names.
			String path = recordeFilePathArrayList.get(position).toString();

			//开始播放，按钮显示暂停图片
			playRecordeIB.setImageResource(R.drawable.pause);
			
			try {
				// reset returns the player to idle, so a new source can be set even while another
				// clip is loaded or playing.
				mediaPlayer.reset();
				File file = new File(path);
				FileInputStream fis = new FileInputStream(file);
				mediaPlayer.setDataSource(fis.getFD());
				fis.close();
				mediaPlayer.prepare();
				//播放器开始播放
				mediaPlayer.start();
				
				// Marks playback as running, so the next press of the play button pauses it.
				ifPlay = false;
				
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	
	//创建PopupWindow
	private void createpopupWindow(){
		// Builds the popup and rebinds every panel field and listener. Any clickListener branch
		// for popup controls depends on this having run first.
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);			
		//加载布局
		View recordingView = inflater.inflate(R.layout.recording, null);
		//加载控件	
		popupWindow = new PopupWindow(recordingView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		//获取焦点
		popupWindow.setFocusable(true);
		
		//弹出popupwindow
		popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);		
		
		quitRecordeIB = recordingView.findViewById(R.id.quitRecordeIB);
		startRecordeIB = recordingView.findViewById(R.id.startRecordeIB);			
		recordeNameLV = recordingView.findViewById(R.id.recordeNameLV);
		playRecordeIB = recordingView.findViewById(R.id.playIB);
		recordedTimeTV = recordingView.findViewById(R.id.recordedTimeTV);
		
		audioUpIV = recordingView.findViewById(R.id.voiceUpIV);
		audioDownIV = recordingView.findViewById(R.id.voiceDownIV);
		
		quitRecordeIB.setOnClickListener(clickListener);
		startRecordeIB.setOnClickListener(clickListener);
		playRecordeIB.setOnClickListener(clickListener);
		audioUpIV.setOnClickListener(clickListener);	
		audioDownIV.setOnClickListener(clickListener);
		recordeNameLV.setOnItemLongClickListener(renameRecordeListener);
		recordeNameLV.setOnItemClickListener(playRecordeListener);
		// Must run before the limit check below, which reads recordeFilePathArrayList.
		showRecordeFileName();
		
		// One player per opened panel, paired with the release done when the panel is closed.
		mediaPlayer = new MediaPlayer();
		
		// A new player is never playing, so the play button stays disabled until a clip is tapped.
		if(!mediaPlayer.isPlaying()){
			playRecordeIB.setEnabled(false);
		}		
		//如果播放完成则将按钮置为播放样式
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				playRecordeIB.setImageResource(R.drawable.play);
				ifPlay = true;
			}
		}); 
		
		
		//实例化对象
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);	
	    voiceSeekBar = recordingView.findViewById(R.id.voiceSeekBar);
		//获得媒体音量的最大值
		int maxSound = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		//告知音量调节条最大拖动距离
		voiceSeekBar.setMax(maxSound);
		//获取系统当前媒体音量
	    int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	    //告知调节条当前音量
	    voiceSeekBar.setProgress(volume);
	    //添加监听，实时调节系统媒媒体音量
	    voiceSeekBar.setOnSeekBarChangeListener(new SeekBarListener());
	    
		// Disables recording right away when the panel opens with five clips or too little memory.
		long availableSize = GetMemorySize.getAvailableInternalMemorySize();
		int count = recordeFilePathArrayList.size();
		
		if(count>=5||availableSize<100){
			startRecordeIB.setEnabled(false);
			startRecordeIB.setImageResource(R.drawable.no_recorded);
		}		
		System.err.println(count+"^^^^^^^^^^^^^^^^^^^^^^");
		logMemorySize();
	}	
	//复制文件
	private boolean copyFile(String oldPath, String newPath) {
		 try { 
		 int byteRead = 0; 
		 File oldfile = new File(oldPath); 
		 // Nothing is copied when the source is missing. Any exception is only printed. True
		 // only when the whole file was copied.
		 if (oldfile.exists()) { //文件存在时
		 try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
		 FileOutputStream fs = new FileOutputStream(newPath)) { 
		 // Copies in 512-byte chunks until read returns -1. Try-with-resources closes both streams
		 // even when a read or write fails.
		 byte[] buffer = new byte[512]; 
		 while ( (byteRead = inStream.read(buffer)) != -1) { 
		 fs.write(buffer, 0, byteRead); 
		 } 
		 } 
		 // Even an empty source counts as copied: nothing is written and true is returned.
		 return true;
		 } 
		 }  
		 catch (Exception e) { 
		 e.printStackTrace(); 

		 } 
		 // Reached when the source does not exist or an exception was caught.
		 return false;
		}

	protected void onDestroy() {
		// isDestroyed() turns true after this, so clockUpdater's loop exits on its next check.
		super.onDestroy();

		if (adLayout != null)
			adLayout.onDestroy();

		AdManager.onDestroy();
	}
	//判断录音时间是否到30秒
	private class MyTimerTask extends TimerTask {
				
				@Override
				public void run() {
						// Runs on the Timer thread. It counts only while timerCounting is 1 and
						// hands each label change to TimerHandler via message 1, so the view is
						// updated on the UI thread.
						if(timerCounting==1){
							
				            recordedSeconds++;
				            
				            timerHandler.sendEmptyMessage(1);	 
				      
				            // Ticks at 0 s, 1 s … 29 s raise recordedSeconds to 30 at the thirtieth tick,
				            // and message 2 then ends the recording.
				            if(recordedSeconds >29){
				            	recordedSeconds=0;			
				            	timerHandler.sendEmptyMessage(2);
				            	
				            }
				        }
				}
			}
	 /**
	  * Created in the click handler on the UI thread, so its messages run there and it can change
	  * views.
	  */
	 public class TimerHandler extends Handler {
		        
				@Override
			    public void handleMessage(Message msg){
					switch(msg.what){
					case 1:
						if(timerCounting==1){
			          
			            // Pads single digits, so 7 seconds shows as "07".
			            if(recordedSeconds<10){            	
			              String secondsText = "0" + recordedSeconds;
			              recordedTimeTV.setText(secondsText);
			              			              
			             
			            }else{
			            recordedTimeTV.setText(recordedSeconds+"");
			            }
			        }
					break;
					
					// Auto-stop after the time limit. Same cleanup as a manual stop, and timerCounting = 0
					// silences any tick still in the queue.
					case 2:
						Toast.makeText(LoversAlarmClockActivity.this, R.string.record_time_is_up, Toast.LENGTH_LONG).show();
						timer.cancel();
				 		stopRecord();			 		
				 	    recordedTimeTV.setText("");
				 	   timer.cancel(); 
				 		recordedSeconds=0;
						timerCounting=0;
					break;
					}
				}
	 }
	/**
	 * Changes the media volume only for user drags. Progress set from code by the volume buttons
	 * arrives with fromUser false and is ignored.
	 */
	class SeekBarListener implements OnSeekBarChangeListener{

	       /**
	       * 当停止拖动 时调用该方法
	       */
	   
	   public void onStopTrackingTouch(SeekBar seekBar){
	   }
	       /**
	       * 当开始拖动时调用该方法
	       */
	   
	   public void onStartTrackingTouch(SeekBar seekBar) {
	   }
	       /**
	       * 当拖动条的拖动条步长发生改变时调用该方法
	       */
	   
	   public void onProgressChanged(SeekBar seekBar, int progress,
	                 boolean fromUser) {
		         if(fromUser){		   	   
			         int seekPosition = seekBar.getProgress();
			
			         // Flags 0 change the volume without showing system volume UI.
			         audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekPosition, 0);
		         }
	   }
	}

}
