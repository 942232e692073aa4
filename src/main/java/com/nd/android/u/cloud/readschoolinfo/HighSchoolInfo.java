/*
 * Parcelable, mutable pair of school name and code.
 */
package com.nd.android.u.cloud.readschoolinfo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A high school: its name and code.
 */
public class HighSchoolInfo implements Parcelable {
    private String mSchoolName;
    private String mSchoolCode;

    public HighSchoolInfo() {
    }

    public HighSchoolInfo(String schoolName, String schoolCode) {
        mSchoolName = schoolName;
        mSchoolCode = schoolCode;
    }

    public String getSchoolName() {
        return mSchoolName;
    }

    public void setSchoolName(String schoolName) {
        mSchoolName = schoolName;
    }

    public String getSchoolCode() {
        return mSchoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        mSchoolCode = schoolCode;
    }

    /**
     * Returns false for an object from the no-argument constructor until both setters have given
     * non-empty values.
     */
    public boolean isObjectValid() {
        return !TextUtils.isEmpty(mSchoolName) && !TextUtils.isEmpty(mSchoolCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name is written before the code, and the creator reads them back in this order.
        dest.writeString(mSchoolName);
        dest.writeString(mSchoolCode);
    }

    public static final Parcelable.Creator<HighSchoolInfo> CREATOR = new Parcelable.Creator<HighSchoolInfo>() {
        @Override
        public HighSchoolInfo createFromParcel(Parcel source) {
            // Arguments are evaluated left to right, so the first string read becomes the name and
            // the second the code.
            return new HighSchoolInfo(source.readString(), source.readString());
        }

        @Override
        public HighSchoolInfo[] newArray(int size) {
            return new HighSchoolInfo[size];
        }
    };
}
