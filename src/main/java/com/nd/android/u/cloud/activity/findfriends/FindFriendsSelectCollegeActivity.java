/*
 * Lists the colleges read from SchoolInfoHandle and preselects the one whose unit code came in
 * "select_conditions". The chosen CollegeInfo is returned on OK. The base activity asks for data
 * through getName, getDataCount and getDataItem, and keeps the choice in mSelectedItemPos.
 */
package com.nd.android.u.cloud.activity.findfriends;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.android.u.cloud.readschoolinfo.CollegeInfo;
import com.nd.android.u.cloud.readschoolinfo.SchoolInfoHandle;

import java.util.List;

/**
 * 找同学，选择院校: the colleges of the bundled school database.
 * @Link activity_find_friends_select
 */
public class FindFriendsSelectCollegeActivity extends FindFriendsSelectBaseActivity {

    private List<CollegeInfo> mDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The database is opened and the list read before super.onCreate, so the data and the
        // preselection exist once the base class starts.
        SchoolInfoHandle.INSTANCE.openDatabase(this);
        mDataList = SchoolInfoHandle.INSTANCE.getCollegeInfo();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("select_conditions"))) {
            String code = getIntent().getStringExtra("select_conditions");
            // No break: if two colleges share the code, the later one is preselected; with no
            // match, the position stays as it was.
            for (int i = 0; i < mDataList.size(); i++) {
                if (code.equals(mDataList.get(i).getUnitCode())) {
                    mSelectedItemPos = i;
                }
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void clickSure() {
        Intent data = new Intent();
        // With no college chosen, RESULT_OK is still returned, without "select_return_content".
        if (mSelectedItemPos != -1) {
            data.putExtra("select_return_content", mDataList.get(mSelectedItemPos));
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected String getName(int position) {
        // The null checks let the base ask before the list exists, giving an empty name, zero
        // items or a null item.
        return mDataList != null ? mDataList.get(position).getUnitName() : "";
    }

    @Override
    protected int getDataCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    protected Object getDataItem(int postion) {
        return mDataList != null ? mDataList.get(postion) : null;
    }
}
