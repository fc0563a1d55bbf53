/*
 * Lists the .amr voice recordings in the app's private files directory so the user can pick one,
 * and returns the choice to the calling activity. onCreate forces portrait, wires the list's click
 * handler in init, then fills the list in showRecordeFileName, which builds a display name for
 * each file. The name list and the file list share indexes, so a tapped row maps to both its name
 * and its file. The inner adapter marks the row matching the saved alarm voice and the row just
 * tapped.
 */
package cn.brirovia.lovesalarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovia.lovesalarm.utils.GetMemorySize;
import cn.brirovia.lovesalarm.utils.ReadSDcardFiles;

import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import net.prinevan.ad.AdLayout;

public class MyRecordeFileListActivity extends Activity {

	/**
	 * Passed as the result code to setResult along with the chosen file's extras.
	 */
	public static final int RESULT_CODE = 1;
	private ListView recordeNameLV;
	/**
	 * Display names, one for each entry of recordeFilePathArrayList at the same index.
	 */
	private ArrayList<String> recordeNameArrayList;
	private ArrayList<File> recordeFilePathArrayList;
	private MyAdpter adapter;
	/**
	 * Both set on a tap and sent back as result extras.
	 */
	private String beChoosenFile;
	private String beChoosenFilePath;
	AdLayout adLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.myrecordename);

		// Only logs free and total internal storage; the values are not used elsewhere here.
		System.out.println("" + GetMemorySize.getAvailableInternalMemorySize() + "/" + GetMemorySize.getTotalInternalMemorySize());

		adLayout = findViewById(R.id.adlayout);

		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		init();
		showRecordeFileName();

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

	private void init() {
		recordeNameLV = findViewById(R.id.myRecordeFileLV);

		recordeNameLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectedPosition(position);
				// Invalidating makes the list redraw so the tapped row shows the chosen mark.
				adapter.notifyDataSetInvalidated();

				beChoosenFile = recordeNameArrayList.get(position);
				beChoosenFilePath=recordeFilePathArrayList.get(position).toString();

				Intent intent = new Intent();

				intent.putExtra("beChoosenFile", beChoosenFile);
				intent.putExtra("beChoosenFilePath", beChoosenFilePath);

				// Returns the name without extension and the full path; finish delivers this
				// result to the activity that started this one for a result.
				setResult(RESULT_CODE, intent);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();

			}

		});
	}

	private void showRecordeFileName() {
		// Same package-name derivation as the alarm screen: substring(8) drops the "package "
		// prefix.
		String packageString = MyRecordeFileListActivity.this.getClass().getPackage().toString().substring(8);
		String path = "/data/data/" + packageString + "/files/";

		File filesDir = new File(path);
		/* 这里是文件夹 */
		if (!filesDir.exists()) {
			// Creates the directory on first run so the file listing has a folder to read.
			filesDir.mkdirs();
		}

		ReadSDcardFiles sdFiles = new ReadSDcardFiles(".amr", path);
		recordeFilePathArrayList = sdFiles.getAllFiles();

		/* 反转文件列表顺序 */
		Collections.reverse(recordeFilePathArrayList);

		// The name list is built after the reversal, so names and files stay aligned by index.
		if (recordeFilePathArrayList != null) {
			recordeNameArrayList = new ArrayList<String>();
			for (File f : recordeFilePathArrayList) {
				// Keeps the text before the first dot: "morning.amr" becomes "morning", and
				// "a.b.amr" becomes "a".
				recordeNameArrayList.add(f.getName().split("\\.")[0]);
			}
			adapter = new MyAdpter(this, recordeNameArrayList);
			recordeNameLV.setAdapter(adapter);

		}

	}

	class MyAdpter extends BaseAdapter {

		private Context context;
		private ArrayList<String> recordeFileNameList;
		/**
		 * -1 means no row has been tapped, so no row gets the mark from this field.
		 */
		private int selectedPosition = -1;

		public MyAdpter(Context context, ArrayList<String> recordeFileNameList) {
			this.context = context;
			this.recordeFileNameList = recordeFileNameList;
		}

		public int getCount() {
			return recordeFileNameList.size();
		}

		public Object getItem(int position) {
			return recordeFileNameList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(context).inflate(R.layout.myrecordefileitem, null);

			TextView recordeNameTV = view.findViewById(R.id.myRecordeFileTV);
			ImageView ifBeChoosenIV = view.findViewById(R.id.ifBeChoosenIV);

			final SharedPreferences preferences = getSharedPreferences("myLoversAlarm", MODE_PRIVATE);
			// Read for each row, so the mark follows the latest saved voice choice.
			String alarmNameString = preferences.getString("alarmVoiseName", "");
			if (recordeFileNameList.get(position).equals(alarmNameString)) {
				recordeNameTV.setSelected(true);

				recordeNameTV.setSelected(true);
				ifBeChoosenIV.setImageResource(R.drawable.bechoosen);

			}
			// Both checks only ever add the mark, so a row is marked by the saved choice, by the
			// tap, or both; otherwise the image keeps its layout default.
			if (selectedPosition == position) {
				recordeNameTV.setSelected(true);

				recordeNameTV.setSelected(true);
				ifBeChoosenIV.setImageResource(R.drawable.bechoosen);
			}

			recordeNameTV.setText(recordeFileNameList.get(position));

			return view;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the ad view if the layout contained one.
		if (adLayout != null) {
			adLayout.onDestroy();
		}
	}

}
