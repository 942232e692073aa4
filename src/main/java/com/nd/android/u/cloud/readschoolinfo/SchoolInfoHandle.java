/*
 * Enum singleton around one SchoolInfoDBHelper. openDatabase must run before any query, since the
 * queries use the helper without a null check.
 */
package com.nd.android.u.cloud.readschoolinfo;

import android.content.Context;

import java.util.List;

/**
 * The one handle on the bundled school database, opened once.
 */
public enum SchoolInfoHandle {
    INSTANCE;

    private SchoolInfoDBHelper mDBHelper;

    public synchronized void openDatabase(Context context) {
        if (mDBHelper == null) {
            // Built once on the application context, so no Activity is held. synchronized stops
            // two threads from making two helpers.
            mDBHelper = new SchoolInfoDBHelper(context.getApplicationContext());
        }
    }

    public String getSchoolNameByCode(String schoolCode) {
        return mDBHelper.querySchoolByCode(schoolCode).getSchoolName();
    }

    public List<HighSchoolInfo> getSchoolInfoBySubName(String subSchoolName) {
        return mDBHelper.querySchoolBySubName(subSchoolName);
    }

    public List<CollegeInfo> getCollegeInfo() {
        return mDBHelper.queryCollege();
    }
}
