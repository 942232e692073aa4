/*
 * Grade picker built on the selection base: it creates one GradeInfo per number across the
 * configured from–to range and labels each one with the number plus a suffix string. It preselects
 * the row whose code equals the incoming default code, and Sure returns the chosen GradeInfo.
 */
package com.nd.android.u.cloud.activity.findfriends;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.u.cloud.XYExtentConfig;
import com.nd.android.u.cloud.bean.friendRcmmnd.GradeInfo;
import com.nd.android.u.oap.jmedu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 找同学，选择年级
 * @Link activity_find_friends_select
 */
public class FindFriendsSelectGradeActivity extends FindFriendsSelectBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    private List<GradeInfo> mDataList;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built only after super.onCreate has attached the adapter, which is why the accessors
        // below return empty values while the list is null.
        mDataList = createGradeDataList();
    }
    
    private List<GradeInfo> createGradeDataList() {
    	String name = getResources().getString(R.string.fr_grade_ji);
		// Assigns the field as well as returning it, so the list exists even before the caller
		// stores the result.
		mDataList = new ArrayList<GradeInfo>();
		int START_GRADE = XYExtentConfig.MAIN_SEARCH_FRIEND_GRADE_FROM;
		int END_GRADE = XYExtentConfig.MAIN_SEARCH_FRIEND_GRADE_TO;
		GradeInfo item = null;
		for(int i = START_GRADE; i <= END_GRADE; i++){
			item = new GradeInfo();
			item.code = "" + i;
			item.name = i + name;
			
			mDataList.add(item);
			
			if (!TextUtils.isEmpty(mDefaultCode)) {
            	if (item.code.equals(mDefaultCode)) {
            		// The row index is the offset from the range start: if the range starts at 5
            		// and the default code is "7", the matching row is 2.
            		mSelectedItemPos=i - START_GRADE;
            	}
            }
		}
		return mDataList;
    }
    
	@Override
	protected void clickSure() {
		Intent data = new Intent();
		// With no row chosen, the result is still RESULT_OK but carries no "select_return_content"
		// extra.
		if (mSelectedItemPos != -1) {
			data.putExtra("select_return_content", mDataList.get(mSelectedItemPos));
		}
    	setResult(RESULT_OK, data);
		finish();
		
	}

	@Override
	protected String getName(int position) {
		return mDataList != null ? mDataList.get(position).name : "";
	}

	@Override
	protected int getDataCount() {
		return mDataList != null ? mDataList.size(): 0;
	}

	@Override
	protected Object getDataItem(int postion) {
		return mDataList != null ? mDataList.get(postion) : null;
	}
}
