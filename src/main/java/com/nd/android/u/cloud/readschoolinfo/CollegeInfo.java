/*
 * Parcelable pair of unit code and name.
 */
package com.nd.android.u.cloud.readschoolinfo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A college (unit): its code and name.
 */
public class CollegeInfo implements Parcelable {
    private String mUnitCode;
    private String mUnitName;

    public CollegeInfo() {
    }

    public CollegeInfo(String unitCode, String unitName) {
        mUnitCode = unitCode;
        mUnitName = unitName;
    }

    public String getUnitCode() {
        return mUnitCode;
    }

    public String getUnitName() {
        return mUnitName;
    }

    /**
     * An object from the no-argument constructor has both fields null and is therefore invalid.
     */
    public boolean isObjectValid() {
        return !TextUtils.isEmpty(mUnitCode) && !TextUtils.isEmpty(mUnitName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The code is written before the name, and the creator relies on this order.
        dest.writeString(mUnitCode);
        dest.writeString(mUnitName);
    }

    public static final Parcelable.Creator<CollegeInfo> CREATOR = new Parcelable.Creator<CollegeInfo>() {
        @Override
        public CollegeInfo createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readString is the code and the
            // second the name, matching writeToParcel.
            return new CollegeInfo(source.readString(), source.readString());
        }

        @Override
        public CollegeInfo[] newArray(int size) {
            return new CollegeInfo[size];
        }
    };
}
