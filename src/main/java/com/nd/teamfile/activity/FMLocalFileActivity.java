/*
 * Lists the device storage roots passed in as a map of keys to directory paths and opens a file
 * explorer on the chosen root. getIntentData turns the map into FileInfo rows before initComponent
 * hands them to FMLocalFileAdapter. A pick made in FileExplorerActivity is forwarded to this
 * activity's caller with RESULT_FIRST_USER.
 */
package com.nd.teamfile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nd.teamfile.R;
import com.nd.teamfile.adapter.FMLocalFileAdapter;
import com.product.android.ui.activity.HeaderActivity;
import com.nd.teamfile.sdk.type.FileInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 手机及sd存储
 */
public class FMLocalFileActivity extends HeaderActivity {
	public static final String PATH_DIRS = "PATH_DIRS";
	
	private final int SECOND_REQUEST_CODE = 2;
	private HashMap<Integer, String> mPathDirs;
	private ArrayList<FileInfo> mInfoList = new ArrayList<FileInfo>();
	/**
	 * Opens FileExplorerActivity at the tapped root's path; its result comes back to
	 * onActivityResult under SECOND_REQUEST_CODE.
	 */
	private AdapterView.OnItemClickListener listviewItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			FileInfo info = (FileInfo) parent.getAdapter().getItem(position);
			Intent intent = new Intent();
			intent.putExtra("CUR_PATH", info.getFilepath());
			intent.setClass(FMLocalFileActivity.this, FileExplorerActivity.class);
			startActivityForResult(intent, SECOND_REQUEST_CODE);
		}
	};

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		// When the base class declines creation, no layout or data is set up and false is passed
		// on.
		if (super._onCreate(savedInstanceState)) {
			setContentView(R.layout.fm_localfile);
			getIntentData();
			initComponent();
			super.initEvent();
			return true;
		} else {
			return false;
		}
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			// The extra must be a serialized HashMap from integer key to directory path.
			mPathDirs = (HashMap<Integer, String>) intent.getSerializableExtra(PATH_DIRS);
		}
		
		if (mPathDirs == null || mPathDirs.size() == 0) {
			Toast.makeText(this, R.string.get_file_failure,
					Toast.LENGTH_LONG).show();
			// finish() does not end _onCreate, so initComponent still runs afterwards with an
			// empty list.
			finish();
		} else {
			// 256: 手机内存
			if (mPathDirs.containsKey(256)) {
				FileInfo fiPhoneMemory = new FileInfo();
				fiPhoneMemory.setFilepath(mPathDirs.get(256));
				fiPhoneMemory.setName(getString(R.string.file_phone_memory));
				// The state field carries the drawable resource id of the row's icon here.
				fiPhoneMemory.setState(R.drawable.file_phone_memory);
				
				mInfoList.add(fiPhoneMemory);
				// Each handled key is removed from the map, so the loop below only sees keys other
				// than 256 and 257.
				mPathDirs.remove(256);
				
				if (mPathDirs.size() == 0) {
					return;
				}
			}
			
			// 257: sd卡
			if  (mPathDirs.containsKey(257)) {
				FileInfo fiPhoneMemory = new FileInfo();
				fiPhoneMemory.setFilepath(mPathDirs.get(257));
				fiPhoneMemory.setName(getString(R.string.file_sd_memory));
				fiPhoneMemory.setState(R.drawable.file_sd_memory);
				
				mInfoList.add(fiPhoneMemory);
				mPathDirs.remove(257);
				
				if (mPathDirs.size() == 0) {
					return;
				}
			}
			
			// Remaining paths are numbered from 1 in HashMap iteration order; with keys 256, 257,
			// 300 and 301 the list gets phone memory, SD card, then two entries formatted with 1
			// and 2.
			Object[] exsdDirs = mPathDirs.values().toArray();
			for (int i = 0, exsdNum = exsdDirs.length; i < exsdNum; i++) {
				String dir = (String) exsdDirs[i];
				FileInfo fiExsdMemory = new FileInfo();
				fiExsdMemory.setFilepath(dir);
				fiExsdMemory.setName(String.format(getString(R.string.file_exsd_memory), (i+1)));
				fiExsdMemory.setState(R.drawable.file_exsd_memory);
				
				mInfoList.add(fiExsdMemory);
			}
		}
	}

	@Override
	protected void initComponent() {
		super.initComponent();

		ListView mListView = (ListView) findViewById(R.id.fm_localfile_lv);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setDivider(null);
		mListView.setAdapter(new FMLocalFileAdapter(this, mInfoList));
		mListView.setOnItemClickListener(listviewItemClickListener);

		titleText.setText(getString(R.string.file_local_file));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful pick in the explorer is relayed with its data, using RESULT_FIRST_USER as
		// the code.
		if (requestCode == SECOND_REQUEST_CODE && resultCode == RESULT_OK) {
			setResult(RESULT_FIRST_USER, data);
			finish();
		} else if (mInfoList == null || mInfoList.size() == 1) {
			finish();
		}
	}
}
