/*
 * Shows a list of version notes, built from one flat string list read by
 * InitDiffProductUtils.getVersionResume and turned into VersionResumeInfo rows for
 * VersionResumeAdapter.
 */
package com.nd.android.u.cloud.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.nd.android.u.cloud.bean.VersionResumeInfo;
import com.nd.android.u.cloud.helper.InitDiffProductUtils;
import com.nd.android.u.cloud.ui.adapter.VersionResumeAdapter;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.ui.activity.HeaderActivity;

import java.util.ArrayList;

/** 版本说明
 */
public class VersionResumeActivity extends HeaderActivity {

	private ListView mListView;
	private VersionResumeAdapter mVersionResumeAdapter ;

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		// Setup runs only if the base class accepts creation; initComponent must come after
		// setContentView because it looks up the list view.
		if (super._onCreate(savedInstanceState)) {
			setContentView(R.layout.version_resume);
			initComponent();
			setActivityTitle(getString(R.string.version_resume));
			super.initEvent();
			return true;
		}
		return false;
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		mListView = (ListView)findViewById(R.id.version_listview);	
		mListView.setDividerHeight(0);
		mVersionResumeAdapter = new VersionResumeAdapter(this,getVerSionList());
		mListView.setAdapter(mVersionResumeAdapter);
	}
	
	private ArrayList<VersionResumeInfo> getVerSionList(){
		ArrayList<VersionResumeInfo> mVerSionList = new ArrayList<VersionResumeInfo>();
		ArrayList<String> mString=InitDiffProductUtils.getVersionResume(this);
		if( mString != null){
			// The flat list alternates code and text, so i steps by two. An odd item left at the
			// end is dropped: a size of 5 gives pairs (0,1) and (2,3), and item 4 is skipped.
			for(int i=0;(i+1)<mString.size();i++,i++){
				VersionResumeInfo mVersionResumeInfo = new VersionResumeInfo();
				mVersionResumeInfo.version_code=mString.get(i);
				mVersionResumeInfo.version_text=mString.get(i+1);;
				mVerSionList.add(mVersionResumeInfo);
			}
		}
		return mVerSionList;
		
	}
}
